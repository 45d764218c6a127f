// Stand-in for com.google.firebase.messaging.FirebaseMessaging (Firebase Cloud Messaging): plays the
// messaging server's part for topic subscriptions. It keeps the set of topics this app is
// subscribed to; each call completes at once.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.LinkedHashSet;
import java.util.Set;

public class FirebaseMessaging {

    private static FirebaseMessaging sInstance;

    private final Set<String> mSubscribedTopics = new LinkedHashSet<>();

    private FirebaseMessaging() {
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseMessaging();
        }
        return sInstance;
    }

    public Task<Void> subscribeToTopic(String topic) {
        synchronized (mSubscribedTopics) {
            mSubscribedTopics.add(topic);
        }
        return Tasks.forResult(null);
    }

    public Task<Void> unsubscribeFromTopic(String topic) {
        synchronized (mSubscribedTopics) {
            mSubscribedTopics.remove(topic);
        }
        return Tasks.forResult(null);
    }
}
