package com.mibetro.midrive.base.ui.fragmentation;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.snackbar.Snackbar;
import com.mibetro.midrive.base.ui.BaseProjectActivity;
import com.mibetro.midrive.base.utils.StatusBarUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * A page of a screen: pages are stacked in one container (extraTransaction().start opens one over
 * this, pop goes back), each is told when it becomes visible or invisible to the user, and the
 * first time it is seen (lazyInit). Its content is what createView adds to the page's root.
 */
public class SupportFragment extends Fragment {
    public FragmentActivity _mActivity;
    private final CompositeDisposable disposables = new CompositeDisposable();
    private boolean visible;
    private boolean initialised;
    /** Set by ExtraTransaction.startForResult: the request code and the tag of the page to answer. */
    int resultRequest = -1;
    String resultTarget;
    private int resultCode;
    private Bundle resultData;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        _mActivity = (FragmentActivity) context;
    }

    /**
     * Adds the page's content to root.
     */
    public void createView(LayoutInflater inflater, ViewGroup root, Bundle savedInstanceState) {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.setClickable(true);
        createView(inflater, root, savedInstanceState);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        int titleBar = setTitleBar();
        View bar = titleBar == 0 ? null : view.findViewById(titleBar);
        if (bar != null) {
            bar.setPadding(bar.getPaddingLeft(), bar.getPaddingTop() + StatusBarUtils.getStatusBarHeight(view.getContext()),
                    bar.getPaddingRight(), bar.getPaddingBottom());
        }
    }

    /**
     * The id of the page's title bar, which is moved below the status bar; 0 for none.
     */
    public int setTitleBar() {
        return 0;
    }

    @Override
    public void onResume() {
        super.onResume();
        dispatchVisible(!isHidden());
    }

    @Override
    public void onPause() {
        super.onPause();
        dispatchVisible(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        dispatchVisible(!hidden && isResumed());
    }

    private void dispatchVisible(boolean show) {
        if (show == visible) {
            return;
        }
        visible = show;
        if (show) {
            if (!initialised) {
                initialised = true;
                lazyInit();
            }
            onVisible();
        } else {
            onInvisible();
        }
    }

    /**
     * Runs once, the first time the page is seen.
     */
    public void lazyInit() {
    }

    public void onVisible() {
    }

    public void onInvisible() {
    }

    /**
     * What back does on this page: true when the page handled it.
     */
    public boolean onBackPressedSupport() {
        return false;
    }

    public ExtraTransaction extraTransaction() {
        return new ExtraTransaction(this);
    }

    /**
     * Goes back to the page under this one.
     */
    public void pop() {
        if (isAdded()) {
            getParentFragmentManager().popBackStack();
        }
    }

    /**
     * Goes back without waiting for a running transaction, even after the state was saved.
     */
    public void popQuiet() {
        if (isAdded() && !getParentFragmentManager().isStateSaved()) {
            getParentFragmentManager().popBackStackImmediate();
        }
    }

    /**
     * Puts the page in this page's place.
     */
    public void replaceFragment(SupportFragment fragment) {
        getParentFragmentManager().beginTransaction()
                .replace(getId(), fragment, fragment.getClass().getName())
                .commitAllowingStateLoss();
    }

    /**
     * Whether the page is gone or going (no longer attached, or its screen is finishing).
     */
    public boolean isInValid() {
        return !isAdded() || isRemoving() || getView() == null || _mActivity == null || _mActivity.isFinishing();
    }

    public void post(Runnable action) {
        if (getView() != null) {
            getView().post(action);
        }
    }

    public void showSnack(String message) {
        if (getView() != null && message != null) {
            Snackbar.make(getView(), message, Snackbar.LENGTH_SHORT).show();
        }
    }

    public void showCircleProgress() {
        if (_mActivity instanceof BaseProjectActivity) {
            ((BaseProjectActivity) _mActivity).showProgress();
        }
    }

    public void hideCircleProgress() {
        if (_mActivity instanceof BaseProjectActivity) {
            ((BaseProjectActivity) _mActivity).dismissProgress();
        }
    }

    /**
     * Disposed of with the page.
     */
    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    /** What the page that opened this one with startForResult gets when this one closes. */
    public void setFragmentResult(int resultCode, Bundle data) {
        this.resultCode = resultCode;
        this.resultData = data;
    }

    /** The answer of a page opened with extraTransaction().startForResult. */
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
    }

    /**
     * Puts the page in this page's place, dropping this one from the stack.
     */
    public void startWithPop(SupportFragment fragment) {
        FragmentManager fm = getParentFragmentManager();
        if (fm.getBackStackEntryCount() == 0 || fm.isStateSaved()) {
            replaceFragment(fragment);
            return;
        }
        fm.popBackStack();
        String tag = fragment.getClass().getName();
        fm.beginTransaction()
                .replace(getId(), fragment, tag)
                .addToBackStack(tag)
                .commitAllowingStateLoss();
    }

    @Override
    public void onDestroy() {
        disposables.clear();
        if (resultRequest >= 0 && !isStateSaved()) {
            Fragment target = getParentFragmentManager().findFragmentByTag(resultTarget);
            if (target instanceof SupportFragment) {
                ((SupportFragment) target).onFragmentResult(resultRequest, resultCode, resultData);
            }
            resultRequest = -1;
        }
        super.onDestroy();
    }
}
