package com.nhn.ypyae;

/**
 * Base interface that any class that wants to act as a View in the MVP (Model View Presenter)
 * pattern must implement.
 */
public interface BaseView<T> {

    /**
     * Links the view to the presenter that drives it.
     */
    void setPresenter(T presenter);
}
