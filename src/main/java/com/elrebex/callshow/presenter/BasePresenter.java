/*
 * Collects RxJava subscriptions in one lazily created composite so a presenter can cancel all its
 * pending work with a single destroy() call.
 */
package com.elrebex.callshow.presenter;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public abstract class BasePresenter {
    protected CompositeSubscription mSubscription = null;

    public void addSubscribe(Subscription subscription) {
        if(mSubscription == null) {
            mSubscription = new CompositeSubscription();
        }

        if(subscription != null) {
            mSubscription.add(subscription);
        }
    }

    /**
     * clear() unsubscribes each held subscription but keeps the composite usable for later
     * addSubscribe calls.
     */
    public void destroy() {
        if(mSubscription != null) {
            mSubscription.clear();
        }
    }

}
