/*
 * Wires the six views of a drawer row into a DrawerItemHolder through ButterKnife's binder
 * interface. bind hands the work to an unbinder. Its constructor looks up each view by id and
 * stores it in the holder, and its unbind clears the fields again, so a holder is bound once and
 * unbound at most once.
 */
package com.telvovia.stbemu.gui;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.lannoren.R;

public class DrawerListAdapter$DrawerItemHolder$$ViewBinder<T extends DrawerListAdapter.DrawerItemHolder> implements ViewBinder<T> {

    @Override public Unbinder bind(Finder finder, T target, Object source) {
        return new DrawerItemHolderUnbinder<>(target, finder, source);
    }

    protected static class DrawerItemHolderUnbinder<T extends DrawerListAdapter.DrawerItemHolder> implements Unbinder {
        protected T target;

        /**
         * Each lookup is required: the Finder fails if the id is missing from source or the view
         * is not of the given class, and the quoted field name goes into that error.
         */
        protected DrawerItemHolderUnbinder(T target, Finder finder, Object source) {
            this.target = target;

            target.mTitle = finder.findRequiredViewAsType(source, R.id.drawer_item_title, "field 'mTitle'", TextView.class);
            target.mReloadPortal = finder.findRequiredViewAsType(source, R.id.reload_portal, "field 'mReloadPortal'", ImageView.class);
            target.mNextPage = finder.findRequiredViewAsType(source, R.id.next_page, "field 'mNextPage'", ImageView.class);
            target.mPrevPage = finder.findRequiredViewAsType(source, R.id.prev_page, "field 'mPrevPage'", ImageView.class);
            target.mInfo = finder.findRequiredViewAsType(source, R.id.profile_info, "field 'mInfo'", ImageView.class);
            target.mProfileSettings = finder.findRequiredViewAsType(source, R.id.profile_settings, "field 'mProfileSettings'", ImageView.class);
        }

        @Override public void unbind() {
            T target = this.target;
            // A second unbind is refused rather than silently ignored.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.mTitle = null;
            target.mReloadPortal = null;
            target.mNextPage = null;
            target.mPrevPage = null;
            target.mInfo = null;
            target.mProfileSettings = null;

            this.target = null;
        }
    }
}
