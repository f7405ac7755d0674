package com.nhn.ypyae;

/**
 * Base interface that any class that wants to act as a presenter in the MVP (Model View Presenter)
 * pattern should implement.
 */
public interface BasePresenter {
    /**
     * Called by the view when it is ready for the presenter to begin work.
     */
    void start();
}
