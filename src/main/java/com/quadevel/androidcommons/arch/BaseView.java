/*
 * A view that is handed its presenter of type T through setPresenter.
 */
package com.quadevel.androidcommons.arch;

public interface BaseView<T> {
    void setPresenter(T presenter);
}
