/*
 * Collects permission requests from launch callers into a queue and asks the system for each set
 * in turn from a near-invisible activity, returning the results over binder callbacks. launch
 * posts an intent that carries the permission array and a callback binder, and handleIntent turns
 * each intent into a queued PermissionRequest. One executor thread takes the head of the queue,
 * calls requestPermissions on the UI thread and blocks on a ConditionVariable until dispatchResult
 * or abortPending opens it. When the activity stops, abortPending answers whatever is still queued
 * with the current checkSelfPermission state, so queued callers are not left waiting.
 */
package com.calvitia.sdk.proxy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.ConditionVariable;
import android.os.IBinder;
import android.os.SystemClock;
import android.view.Gravity;

import com.calvitia.sdk.compat.StateListAnimator;
import com.calvitia.sdk.compat.TaskStackBuilder;
import com.calvitia.sdk.context.HostContext;
import com.calvitia.sdk.context.MainPackageEnvironment;
import com.calvitia.sdk.logger.AppLogger;
import com.calvitia.sdk.server.IRequestPermissionsResult;
import com.calvitia.sdk.u406u4c0u4cf.FileOutputStream;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;

public class RequestPermissionsActivity extends Activity {

    /**
     * Passed to requestPermissions and reported to callbacks, also in the replies abortPending
     * builds; dispatchResult does not check it.
     */
    private static final int REQUEST_CODE = 666;

    private final ExecutorService executor = FileOutputStream.newExecutor();
    /**
     * Shared by the UI thread, which adds and removes entries, and the worker thread, which peeks;
     * the head is the request currently being asked.
     */
    private final Queue<PermissionRequest> pending = new ConcurrentLinkedQueue<>();
    /**
     * Holds the worker between a request and its result; dispatchResult and abortPending open it.
     */
    private final ConditionVariable gate = new ConditionVariable();

    /**
     * Set by the worker once it has drained the queue, so abortPending can return early on the
     * onStop that follows its finish.
     */
    private boolean finishOnDone = false;

    // Starts this activity in the server host package to request the given permissions
    public static void launch(Context context, String[] permissions, IRequestPermissionsResult callback) {
        // Posting to the main handler lets this be called from any thread, such as a binder
        // thread.
        HostContext.getMainHandler().post(() -> {
            Intent intent = new Intent();
            // Targets the class by name in the server host package, so the permissions are
            // requested for that package.
            intent.setClassName(MainPackageEnvironment.getServerHostPkgName(), RequestPermissionsActivity.class.getName());
            intent.putExtra("permissions", permissions);
            // Required because the context need not be an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The callback binder rides inside the intent so the result can be sent back to the
            // caller's process.
            StateListAnimator.putBinder(intent, "callback", callback.asBinder());
            context.startActivity(intent);
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);
        // A window of a few pixels at the bottom start corner, so nothing visible is shown
        getWindow().setLayout(2, 2);
        getWindow().setGravity(Gravity.BOTTOM | Gravity.START);

        handleIntent(getIntent());
        // Started once per activity instance; requests that arrive later through onNewIntent join
        // the same queue.
        startQueueWorker();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        try {
            if (intent == null) {
                throw new NullPointerException("request permissions: intent is null");
            }

            String[] permissions = intent.getStringArrayExtra("permissions");
            if (permissions == null) {
                // A missing array becomes an empty request instead of an error.
                permissions = new String[0];
            }
            IBinder binder = StateListAnimator.getBinder(intent, "callback");
            if (binder == null) {
                throw new NullPointerException("request permissions: binder or permissions is null");
            }
            IRequestPermissionsResult callback = IRequestPermissionsResult.Stub.asInterface(binder);
            PermissionRequest info = new PermissionRequest(permissions, callback);
            pending.offer(info);
            AppLogger.d("request permissions add queue: " + binder + " -> " + info);
        } catch (Exception e) {
            // Any malformed intent aborts the whole queue: every pending request is answered with
            // the current state and the activity finishes.
            AppLogger.w(e);
            abortPending();
        }
    }

    // Requests the queued permission sets one at a time, waiting for each result before the next
    private void startQueueWorker() {
        // Sleeps one millisecond per pass while the queue is empty and handles only the head.
        executor.execute(() -> {
            while (true) {
                SystemClock.sleep(1);
                if (pending.isEmpty()) {
                    continue;
                }
                try {
                    // Peek rather than poll: the request stays queued until dispatchResult matches
                    // and removes it, so abortPending can still answer it if the result never
                    // comes.
                    PermissionRequest info = pending.peek();
                    if (info != null) {
                        // Closed before the request, so a result that comes back at once opens it.
                        gate.close();
                        runOnUiThread(() -> requestPermissions(info.permissions, REQUEST_CODE));
                        AppLogger.d("request permissions: " + info.permissionsText);
                        // Waits with no timeout until a result arrives or abortPending opens the
                        // gate.
                        gate.block();
                    }
                } catch (Exception e) {
                    AppLogger.e(e);
                }
                // Ends the first time the queue is empty after a request; a request queued after
                // this is answered by abortPending from onStop.
                if (pending.isEmpty()) {
                    break;
                }
            }
            // Set before finish so the later onStop skips abortPending when nothing is left.
            finishOnDone = true;
            runOnUiThread(() -> finish());
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        dispatchResult(requestCode, permissions, grantResults);
    }

    private void dispatchResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionRequest current = null;
        try {
            // Matches by comparing the Arrays.toString text, so order counts: a result for A,B
            // matches a request for A,B but not B,A; with duplicates only the first queued one is
            // removed.
            Iterator<PermissionRequest> iterator = pending.iterator();
            while (iterator.hasNext()) {
                PermissionRequest item = iterator.next();
                if (item.matches(permissions)) {
                    current = item;
                    iterator.remove();
                    break;
                }
            }
            // An interrupted request comes back with empty arrays: it ends the request at the head.
            if (current == null && permissions.length == 0) {
                current = pending.poll();
            }
        } catch (Exception e) {
            AppLogger.e(e);
        }

        // The gate opens even when nothing matched; the worker then peeks the same head and asks
        // for it again.
        deliverResult(current, requestCode, permissions, grantResults);
        gate.open();
    }

    private void deliverResult(PermissionRequest info, int requestCode,
                               String[] permissions, int[] grantResults) {
        if (info == null) {
            return;
        }
        TaskStackBuilder.onPermissionsResult(permissions, grantResults);
        AppLogger.d("request permissions: callback result requestCode = " + requestCode + " -> " + info.permissionsText + " -> " + Arrays.toString(grantResults));
        // Each callback is called in its own try, so one that fails does not stop the rest.
        for (int i = 0; i < info.callbacks.size(); i++) {
            try {
                info.callbacks.get(i).onResult(requestCode, permissions, grantResults);
            } catch (Exception e) {
                AppLogger.e(e);
            }
        }
    }

    // Answers every queued request with the current permission state and closes the activity
    private void abortPending() {
        // Returns early only when the worker has finished and the queue is empty.
        if (finishOnDone && pending.isEmpty()) {
            return;
        }
        try {
            // shutdown does not interrupt the worker blocked on the gate; the gate.open below
            // releases it.
            executor.shutdown();
        } catch (Exception e) {
            AppLogger.e(e);
        }
        AppLogger.d("request permissions: default -> " + pending.size());
        try {
            // A continue in a do-while jumps to the condition, so an empty queue ends the loop.
            do {
                if (pending.isEmpty()) {
                    continue;
                }
                PermissionRequest info = pending.poll();
                if (info == null) {
                    continue;
                }

                String[] permissions = info.permissions;
                // Each entry is the checkSelfPermission result, or PERMISSION_DENIED if the check
                // throws; a request for one already granted permission yields one
                // PERMISSION_GRANTED.
                int[] grantResults = new int[permissions.length];
                for (int i = 0; i < permissions.length; i++) {
                    try {
                        grantResults[i] = checkSelfPermission(permissions[i]);
                    } catch (Exception e) {
                        grantResults[i] = PackageManager.PERMISSION_DENIED;
                        AppLogger.e(e);
                    }
                }
                deliverResult(info, REQUEST_CODE, permissions, grantResults);
            } while (!pending.isEmpty());
        } catch (Exception e) {
            AppLogger.e(e);
        }
        // The worker waits on the gate; with the queue answered it ends.
        gate.open();
        // Skips a second finish when the worker has already finished the activity.
        if (!isFinishing()) {
            finish();
        }
    }

    // True only if no permission is granted and none should show a rationale
    @Deprecated
    private boolean isDeniedWithoutRationale(String[] permissions) {
        // Any granted permission or any that needs a rationale returns false; an empty array
        // returns true.
        for (String permission : permissions) {
            AppLogger.d("request permissions: permission -> " + checkSelfPermission(permission) + "----->" + shouldShowRequestPermissionRationale(permission));
            if (checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                return false;
            }
            if (shouldShowRequestPermissionRationale(permission)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the activity closes with no animation.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the foreground answers every still-queued request with the current state.
        abortPending();
    }

    private static class PermissionRequest {
        public String[] permissions;
        public List<IRequestPermissionsResult> callbacks;
        /**
         * Computed once, so matches compares each result against fixed text.
         */
        private final String permissionsText;

        public PermissionRequest(String[] permissions, IRequestPermissionsResult callback) {
            this.callbacks = new ArrayList<>();
            this.callbacks.add(callback);
            if (permissions == null) {
                permissions = new String[0];
            }
            this.permissions = permissions;
            this.permissionsText = Arrays.toString(permissions);
        }

        public boolean matches(String[] permissions) {
            return permissionsText.equals(Arrays.toString(permissions));
        }

        /**
         * Adds another caller to be notified with this request's result.
         */
        public void addCallback(IRequestPermissionsResult callback) {
            callbacks.add(callback);
        }

        @Override
        public String toString() {
            String abs = "RequestPermissionInfo{" +
                    "permissions=" + permissionsText +
                    ", callbacks=" + callbacks +
                    '}';
            return abs;
        }
    }
}
