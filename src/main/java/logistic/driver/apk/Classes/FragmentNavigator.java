/*
 * Keeps a growing list of fragments as ViewPager pages and moves between them like a navigation
 * stack. Navigating to a fragment class reuses the page that already holds that class, and
 * otherwise appends a new page. A back stack of FragmentInfo entries (position and simple class
 * name) records the page each move started from. Back handling either pops one entry, or unwinds
 * to the entry for a given class and then drops every page after it once the page change settles.
 * Each page selection blocks navigation until the callback that TimeHandler.delay receives with
 * 500 runs.
 */
package logistic.driver.apk.Classes;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.lifecycle.LifecycleOwner;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import logistic.driver.apk.Fragments.Activity.MainActivity;
import logistic.driver.apk.Models.FragmentInfo;

public class FragmentNavigator extends FragmentStatePagerAdapter {
    private final MainActivity mainActivity;
    private final ViewPager viewPager;
    /**
     * Pages in pager order, so a list index is a page position. navigateToFragment looks up by
     * class before adding, so it adds at most one fragment per class.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Each entry is the page that was left on a forward move. A forward move to the page named by
     * the top entry pops that entry instead of pushing.
     */
    private Stack<FragmentInfo> backStack = new Stack<>();

    /**
     * Set by class-based back navigation so the next page-selected callback trims the pages after
     * the landing page.
     */
    private boolean clean_previous = false;
    /**
     * Stays false from each page selection until its delayed callback runs. Every navigate and
     * back call returns early in that window, so taps made then are dropped.
     */
    private boolean can_navigate = true;

    public FragmentNavigator(FragmentManager fragmentManager, ViewPager viewPager, MainActivity mainActivity) {
        // With this behavior only the visible page is resumed, and the other pages stay started.
        super(fragmentManager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.mainActivity = mainActivity;
        this.viewPager = viewPager;
        // setOnPageChangeListener holds a single listener, so setting another one elsewhere would
        // replace this lock and trimming logic.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(final int position) {
                can_navigate = false;
                // position is captured, so the delayed callback trims after the page that
                // triggered it even if the pager has moved since.
                TimeHandler.delay(500, new Runnable() {
                    @Override
                    public void run() {
                        if (clean_previous) {
                            clean_previous = false;
                            clearFragmentsAfter(position);
                        }
                        can_navigate = true;
                    }
                });
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Reuses the page holding a fragment of the same class, or appends targetFragment and uses its
     * new index. When a page is reused, targetFragment itself is discarded and only its bundle is
     * applied. Example: pages [A,B] on page 1; navigating to C appends it at 2, pushes (1,B) and
     * shows page 2. Navigating to A then finds page 0 and pushes (2,C). Navigating to C again
     * matches the top entry's position 2 and pops it.
     */
    private void navigateToFragment(Fragment targetFragment,Bundle bundle,Boolean anim){
        if(!can_navigate){
            return;
        }
        // A null anim means the default, which is animated.
        if(anim == null){
            anim = true;
        }
        int pos = -1;
        for (int i = 0; i < fragments.size(); i++) {
            if (fragments.get(i).getClass().equals(targetFragment.getClass())) {
                pos = i;
                break;
            }
        }
        if(pos == -1){
            if(bundle != null){
                targetFragment.setArguments(bundle);
            }
            fragments.add(targetFragment);
            // The pager has to learn the new page count before setCurrentItem moves to the added
            // page.
            notifyDataSetChanged();
            pos = fragments.size() -1;
        }else{
            Fragment fragment = fragments.get(pos);
            if(bundle != null){
                if(fragment.getArguments() == null){
                    fragment.setArguments(bundle);
                }else{
                    // The existing Bundle is refilled in place instead of being replaced, because
                    // setArguments throws once a fragment's state has been saved.
                    fragment.getArguments().clear();
                    fragment.getArguments().putAll(bundle);
                }
            }
        }

        FragmentInfo newFragmentInfo = new FragmentInfo(pos,targetFragment.getClass().getSimpleName());

        // If the target is the page recorded on top, the move counts as a return there and pops
        // that entry; otherwise the current page is pushed.
        if(!backStack.isEmpty() && (backStack.peek().position == newFragmentInfo.position)){
            backStack.pop();
        }else{
            // On the very first call the list was empty, so this records page 0, which is the
            // target itself.
            backStack.push(new FragmentInfo(viewPager.getCurrentItem(),getItem(viewPager.getCurrentItem()).getClass().getSimpleName()));
        }

        viewPager.setCurrentItem(pos,anim);
    }

    /**
     * Returns to the page on top of the back stack, or does nothing when the stack is empty. Later
     * pages are kept because clean_previous is not set.
     */
    public void handle_back(boolean anim){
        if(!can_navigate){
            return;
        }
        if (!backStack.isEmpty()) {
            FragmentInfo previousFragmentInfo = backStack.pop();
            viewPager.setCurrentItem(previousFragmentInfo.position,anim);
        }
    }

    /**
     * Unwinds to the newest back-stack entry whose class name matches targetFragment, popping that
     * entry and everything above it. It then shows that page and sets clean_previous so later
     * pages are dropped once the page change settles. Example: stack [(0,A),(1,B)] on page 2 with
     * target A pops both, shows page 0, and pages 1 and 2 are then removed. If no entry matches,
     * the loop empties the stack before navigateToFragment runs.
     */
    private void handle_back(Fragment targetFragment,Bundle bundle,Boolean anim){
        if(!can_navigate){
            return;
        }
        if(targetFragment == null){
            return;
        }
        if(anim == null){
            anim = true;
        }
        if (!backStack.isEmpty()){
            FragmentInfo previousFragmentInfo = null;
            if(targetFragment != null){
                String className = targetFragment.getClass().getSimpleName();
                while (!backStack.isEmpty() && !backStack.peek().className.equals(className)) {
                    backStack.pop();
                }
                if (!backStack.isEmpty()) {
                    previousFragmentInfo = backStack.pop();
                }
            }
            if (previousFragmentInfo != null) {
                notifyDataSetChanged();
                clean_previous = true;
                if(bundle != null){
                    // setArguments replaces the bundle on the existing page's fragment.
                    fragments.get(previousFragmentInfo.position).setArguments(bundle);
                }
                viewPager.setCurrentItem(previousFragmentInfo.position, anim);
                Log.d("handle_back", "Navigated back with animation to fragment at index: " + previousFragmentInfo.position);
            }else{
                navigateToFragment(targetFragment, bundle, anim);
            }
        }else{
            navigateToFragment(targetFragment, bundle, anim);
        }
    }

    public void printAllFragments() {
        for (int i = 0; i < fragments.size(); i++) {
            String className = fragments.get(i).getClass().getSimpleName();
            Log.d("Fragment " + i, className);
        }
    }

    /**
     * Removes every page after position and keeps the back stack consistent with the shorter list.
     * Out-of-range positions are only logged, and nothing is changed.
     */
    private void clearFragmentsAfter(int position) {
        Log.d("FragmentNavigator", "Before clearing: ");
        printAllFragments();
        if (position >= 0 && position < fragments.size()) {
            List<Fragment> fragmentsToRemove = new ArrayList<>();
            for (int i = position + 1; i < fragments.size(); i++) {
                fragmentsToRemove.add(fragments.get(i));
            }
            fragments.removeAll(fragmentsToRemove);
            // Pops entries that point at removed pages, so the stack never refers to a position
            // past the list.
            while (!backStack.isEmpty() && backStack.peek().position > position) {
                backStack.pop();
            }
            notifyDataSetChanged();
            Log.d("FragmentNavigator", "After clearing: ");
            printAllFragments();
        } else {
            Log.e("FragmentNavigator", "Invalid position for clearing fragments: " + position);
        }
    }

    /**
     * Drops all pages and all history, so the pager stays empty until the next navigate call.
     */
    public void clearAll(){
        fragments.clear();
        backStack.clear();
        notifyDataSetChanged();
    }

    /**
     * All navigate overloads go through navigateToFragment, and those without an anim argument
     * animate.
     */
    public void navigate(Fragment targetFragment,Bundle bundle){
        navigateToFragment(targetFragment, bundle,null);
    }

    public void navigate(Fragment targetFragment) {
        navigateToFragment(targetFragment, null, null);
    }

    public void navigate(Fragment targetFragment, boolean anim) {
        navigateToFragment(targetFragment, null, anim);
    }

    public void navigate(Fragment targetFragment,Bundle bundle,boolean anim){
        navigateToFragment(targetFragment, bundle, anim);
    }

    /**
     * Each setupBackNavigation registers a callback tied to lifecycleOwner, so it is removed when
     * that owner is destroyed. While enabled, the most recently added callback receives the back
     * press.
     */
    public void setupBackNavigation(Fragment fragmentToNavigateBackTo,Bundle bundle, LifecycleOwner lifecycleOwner) {
        mainActivity.getOnBackPressedDispatcher().addCallback(lifecycleOwner, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                handle_back(fragmentToNavigateBackTo,bundle,null);
            }
        });
    }

    public void setupBackNavigation(Fragment fragmentToNavigateBackTo,Bundle bundle, LifecycleOwner lifecycleOwner,boolean anim) {
        mainActivity.getOnBackPressedDispatcher().addCallback(lifecycleOwner, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                handle_back(fragmentToNavigateBackTo,bundle,anim);
            }
        });
    }

    public void setupBackNavigation(Fragment fragmentToNavigateBackTo,LifecycleOwner lifecycleOwner, boolean anim) {
        mainActivity.getOnBackPressedDispatcher().addCallback(lifecycleOwner, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                handle_back(fragmentToNavigateBackTo,null,anim);
            }
        });
    }

    /**
     * Runs onBack instead of the navigator's own logic. The back press is consumed even when
     * onBack is null.
     */
    public void setupBackNavigation(LifecycleOwner lifecycleOwner, Runnable onBack) {
        mainActivity.getOnBackPressedDispatcher().addCallback(lifecycleOwner, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if(onBack != null){
                    onBack.run();
                }
            }
        });
    }

    public void setupBackNavigation(Fragment fragmentToNavigateBackTo,LifecycleOwner lifecycleOwner) {
        setupBackNavigation(fragmentToNavigateBackTo, null, lifecycleOwner);
    }

    /**
     * A null target makes handle_back return at once, so the back press is consumed and nothing
     * happens.
     */
    public void setupBackNavigation(LifecycleOwner lifecycleOwner) {
        setupBackNavigation((Fragment) null, lifecycleOwner);
    }

    public void ll_back(View view,Fragment fragmentToNavigateBackTo,Bundle bundle) {
        view.setOnClickListener(v -> handle_back(fragmentToNavigateBackTo,bundle,null));
    }

    public void ll_back(View view,Fragment fragmentToNavigateBackTo) {
        view.setOnClickListener(v -> handle_back(fragmentToNavigateBackTo,null,null));
    }

    public void ll_back(View view, Fragment fragmentToNavigateBackTo, boolean anim) {
        view.setOnClickListener(v -> handle_back(fragmentToNavigateBackTo,null,anim));
    }

    /**
     * An empty listener makes the view clickable while clicks do nothing.
     */
    public void ll_back(View view) {
        view.setOnClickListener(v -> {});
    }

    /**
     * The navigateAsBack overloads run the same class-based unwinding as a back press, but
     * immediately.
     */
    public void navigateAsBack(Fragment fragmentToNavigateBackTo) {
        handle_back(fragmentToNavigateBackTo,null,null);
    }

    public void navigateAsBack(Fragment fragmentToNavigateBackTo,Bundle bundle) {
        handle_back(fragmentToNavigateBackTo,bundle,null);
    }

    public void navigateAsBack(Fragment fragmentToNavigateBackTo, boolean anim) {
        handle_back(fragmentToNavigateBackTo,null,anim);
    }

    public void navigateAsBack(Fragment fragmentToNavigateBackTo, Bundle bundle, boolean anim) {
        handle_back(fragmentToNavigateBackTo,bundle,anim);
    }

    @Override
    public int getItemPosition(Object object) {
        Fragment fragment = (Fragment) object;
        if (fragments.contains(fragment)) {
            return fragments.indexOf(fragment);
        }
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
