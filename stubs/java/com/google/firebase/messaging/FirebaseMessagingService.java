// Stand-in for Firebase Cloud Messaging's service, which no registry here serves: nothing delivers
// messages to it here but a caller of onMessageReceived (a test, the start).
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
