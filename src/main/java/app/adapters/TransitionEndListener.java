package app.adapters;

import android.transition.Transition;

/** A transition listener for code that only cares about the end of a transition. */
public abstract class TransitionEndListener implements Transition.TransitionListener {
	@Override
	public void onTransitionStart(Transition transition) {
	}

	@Override
	public void onTransitionCancel(Transition transition) {
	}

	@Override
	public void onTransitionPause(Transition transition) {
	}

	@Override
	public void onTransitionResume(Transition transition) {
	}
}
