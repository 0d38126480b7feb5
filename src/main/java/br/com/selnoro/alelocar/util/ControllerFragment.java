/*
 * Swaps fragments inside an activity's container view. Each change creates a fresh instance from a
 * Class and tags it with the class's full name. findFragmentByClass and removeFragmentByClass
 * later look fragments up by that tag. changeFragment replaces the container's content and
 * addFragment places the new fragment on top; when mustRedirect is true, the transaction goes on
 * the back stack so Back reverses it. Every commit uses commitAllowingStateLoss, so it does not
 * throw after the activity has saved its state.
 */
package br.com.selnoro.alelocar.util;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import br.com.selnoro.alelocar.R;


public class ControllerFragment {
    /**
     * Plain replace with no animation and no back-stack entry; arguments may be null.
     */
    public static void changeFragment(
            final AppCompatActivity activity, final int containerViewId, final Class clazz,
            @Nullable final Bundle arguments
    ) {
        Fragment fr = getFragmentInstanceByClassName(clazz, activity);
        fr.setArguments(arguments);

        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(containerViewId, fr, clazz.getName());
        ft.commitAllowingStateLoss();
    }

    public static void changeFragment(
            final AppCompatActivity activity, final int containerViewId, final Class clazz,
            @Nullable final Bundle arguments, final boolean mustRedirect
    ) {
        Fragment fr = getFragmentInstanceByClassName(clazz, activity);
        fr.setArguments(arguments);

        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Both branches set the same four slide animations, so here mustRedirect only decides
        // whether a back-stack entry is added.
        if (mustRedirect) {
            ft.setCustomAnimations(R.anim.slide_in_right,
                    R.anim.slide_out_left, R.anim.slide_in_left,
                    R.anim.slide_out_right);
        } else {
            ft.setCustomAnimations(R.anim.slide_in_right,
                    R.anim.slide_out_left, R.anim.slide_in_left,
                    R.anim.slide_out_right);
        }
        // A null name is enough because entries are never popped by name here.
        if (mustRedirect) {
            ft.addToBackStack(null);
        }
        ft.replace(containerViewId, fr, clazz.getName());
        ft.commitAllowingStateLoss();
    }

    public static void addFragment(
            final AppCompatActivity activity, final int containerViewId, final Class clazz,
            @Nullable final Bundle arguments, final boolean mustRedirect
    ) {
        Fragment fr = getFragmentInstanceByClassName(clazz, activity);
        fr.setArguments(arguments);

        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // With mustRedirect, the fragment slides in from the side and Back reverses it. Without
        // it, the fragment slides up and gets no back-stack entry. The two-argument form sets only
        // enter and exit animations.
        if (mustRedirect) {
            ft.setCustomAnimations(R.anim.slide_in_right,
                    R.anim.slide_out_left, R.anim.slide_in_left,
                    R.anim.slide_out_right);
        } else {
            ft.setCustomAnimations(R.anim.slide_in_up,
                    R.anim.slide_out_down);
        }
        if (mustRedirect) {
            ft.addToBackStack(null);
        }
        // add keeps the current fragment beneath the new one. Adding the same class twice leaves
        // two fragments with one tag, and findFragmentByClass then returns only one of them.
        ft.add(containerViewId, fr, clazz.getName());
        ft.commitAllowingStateLoss();
    }

    /**
     * Fragment.instantiate creates the instance through the class's public no-argument
     * constructor. A class without one, or one that is not a Fragment, fails at runtime.
     */
    private static Fragment getFragmentInstanceByClassName(final Class clazz,
            final AppCompatActivity activity) {
        return Fragment.instantiate(activity, clazz.getName());
    }

    public static Fragment findFragmentByClass(final FragmentManager fragmentManager, final Class clazz) {
        return fragmentManager.findFragmentByTag(clazz.getName());
    }

    /**
     * Does nothing when no fragment carries the class-name tag. Any exception is swallowed, so a
     * failed removal leaves no trace.
     */
    public static void removeFragmentByClass(final AppCompatActivity activity, final Class clazz) {
        try {
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            Fragment fragment = findFragmentByClass(activity.getSupportFragmentManager(), clazz);
            if (fragment != null) {
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.setCustomAnimations(
                        R.anim.slide_in_up,
                        R.anim.slide_out_down
                );
                fragmentTransaction.remove(fragment);
                fragmentTransaction.commitAllowingStateLoss();
            }
        } catch (Exception e) {
        }
    }

}
