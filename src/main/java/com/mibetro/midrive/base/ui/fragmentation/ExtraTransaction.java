package com.mibetro.midrive.base.ui.fragmentation;

/**
 * Opens pages over the page that made it, in the same container.
 */
public final class ExtraTransaction {
    private final SupportFragment from;
    private int enter, exit, popEnter, popExit;

    ExtraTransaction(SupportFragment from) {
        this.from = from;
        FragmentAnimations animations = FragmentAnimations.getInstance();
        setCustomAnimations(animations.getEnter(), animations.getExit(), animations.getPopEnter(), animations.getPopExit());
    }

    public ExtraTransaction setCustomAnimations(int enter, int exit, int popEnter, int popExit) {
        this.enter = enter;
        this.exit = exit;
        this.popEnter = popEnter;
        this.popExit = popExit;
        return this;
    }

    /**
     * Shows the page over this one (which is hidden until the new page is popped).
     */
    public void start(SupportFragment to) {
        from.getParentFragmentManager().beginTransaction()
                .setCustomAnimations(enter, exit, popEnter, popExit)
                .hide(from)
                .add(from.getId(), to, to.getClass().getName())
                .addToBackStack(to.getClass().getName())
                .commitAllowingStateLoss();
    }

    /**
     * As start; when the new page is closed, this page's onFragmentResult gets requestCode and
     * what the new page set with setFragmentResult.
     */
    public void startForResult(SupportFragment to, int requestCode) {
        to.resultRequest = requestCode;
        to.resultTarget = from.getTag();
        start(to);
    }
}
