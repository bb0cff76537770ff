package com.velvitra.circular.activities;

/** A site page ("post_id" "P" + the page's id), shown as the post screen shows a post. */
public class PagesActivity extends PostViewActivity {
}
