/*
 * Runs an add-account flow for the "com.google" account type through the virtual account manager
 * and returns the resulting account to its caller as an activity result. onCreate calls
 * addAccount, which builds the options from the launching intent and passes this activity as the
 * callback, so the outcome arrives in run. When run receives an intent to show, it records the
 * accounts that already exist and launches that intent for a result. onActivityResult then takes
 * the account name and type from the returned data or, failing that, the first account missing
 * from that record. existingAccounts must therefore be filled in run before onActivityResult
 * compares against it.
 */
package com.calvitia.sdk.proxy;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.calvitia.sdk.R;
import com.calvitia.sdk.logger.AppLogger;
import com.calvitia.sdk.reflect.android.app.Ref_Activity;
import com.calvitia.sdk.server.virtualservice.accounts.VirtualAccountManagerService;
import com.calvitia.sdk.server.virtualservice.am.VirtualActivityManagerService;
import com.calvitia.sdk.u406u4c0u4cf.ComponentCallbacks;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/**
 * Implements AccountManagerCallback itself, so the future produced by the add-account request is
 * delivered to this activity's run method.
 */
public class GPAddAccountActivity extends Activity implements AccountManagerCallback<Bundle> {

    private static int counterA = 1;private static int counterB = 0;private final String googleAccountType = "com.google";
    /**
     * Request code used when run launches the intent and checked again in onActivityResult, so
     * both places must keep the same value.
     */
    public static final int REQUEST_ADD_ACCOUNT = 2;

    /**
     * Intent extra read in addAccount into userId, which defaults to 0 when the extra is absent.
     */
    public static final String USER_ID_EXTRA = "_calvitia_user_id_";
    public static char cipherKeyChar;
    public static long cipherSeed = 3571100057581721328L;
    public static int cipherSalt;
    /**
     * Accounts that existed before the intent was launched, filled in run; while null,
     * onActivityResult treats it as an empty list.
     */
    private Parcelable[] existingAccounts = null;
    private int userId = 0;

    /**
     * Puts the name and type under the standard AccountManager keys, reports RESULT_OK and closes
     * the activity.
     */
    private void returnResult(String accountName, String accountType) {
        Bundle bundle = new Bundle();
        bundle.putString(AccountManager.KEY_ACCOUNT_NAME, accountName);
        bundle.putString(AccountManager.KEY_ACCOUNT_TYPE, accountType);
        Intent intent = new Intent().putExtras(bundle);

        setResult(Activity.RESULT_OK, intent);
        finish();

        int i = counterA + 77;
        counterB = i % 128;
        if ((i % 2 != 0 ? '"' : ' ') != ' ') {
            int i2 = 22 / 0;
        }
    }


    /**
     * A ready-made "addAccountOptions" bundle is used as is; otherwise a new bundle gets only
     * callerUid, callerPid and androidPackageName copied from the extras. If the intent has no
     * extras, the new bundle stays empty.
     */
    protected void addAccount(String accountType) {
        Intent intent = getIntent();
        Bundle addAccountOptions = intent.getBundleExtra("addAccountOptions");
        if (addAccountOptions == null) {
            addAccountOptions = new Bundle();
            Bundle extras = intent.getExtras();
            if ((extras != null ? 'Q' : 4) == 'Q') {
                if ((extras.containsKey("callerUid") ? 17 : 'I') == 17) {
                    addAccountOptions.putInt("callerUid", extras.getInt("callerUid"));
                }
                if (extras.containsKey("callerPid")) {
                    int i = counterA + 29;
                    counterB = i % 128;
                    if ((i % 2 != 0 ? '5' : '2') != '2') {
                        addAccountOptions.putInt("callerPid", extras.getInt("callerPid"));
                        int i2 = 39 / 0;
                    } else {
                        addAccountOptions.putInt("callerPid", extras.getInt("callerPid"));
                    }
                }
                if (extras.containsKey("androidPackageName")) {
                    int i3 = counterB + 53;
                    counterA = i3 % 128;
                    int i4 = i3 % 2;
                    addAccountOptions.putString("androidPackageName", extras.getString("androidPackageName"));
                    int i5 = counterA + 47;
                    counterB = i5 % 128;
                    int i6 = i5 % 2;
                }
            }
        }
        // requiredFeatures and authTokenType are null when the intent lacks them and are passed on
        // unchanged.
        String[] requiredFeatures = getIntent().getStringArrayExtra("addAccountRequiredFeatures");

        String authTokenType = getIntent().getStringExtra("authTokenType");
        this.userId = getIntent().getIntExtra(USER_ID_EXTRA, 0);
        // Because this activity is the callback, the result of the request reaches run rather than
        // being returned here.
        VirtualAccountManagerService.getDefault().addAccount(accountType, authTokenType, requiredFeatures, addAccountOptions, null, this, null);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int i = counterB + 65;
        counterA = i % 128;
        int i1 = i % 2;

        // Zero resource ids turn off the opening animation.
        overridePendingTransition(0, 0);
        getWindow().getDecorView();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_google_add_account);
        // The flow starts as soon as the activity is created, with no user action.
        addAccount(googleAccountType);

        int i2 = counterB + 1;
        counterA = i2 % 128;
        if ((i2 % 2 == 0 ? (char) 27 : '\\') != 27) {
            return;
        }
        int i3 = 86 / 0;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        int i = counterA + 7;
        counterB = i % 128;
        int i2 = i % 2;
        if ((i2 != 0 ? 16 : '\'') != '\'') {
            ((GPAddAccountActivity) null).superHashCode();
        }
        // A resultCode of 0 equals Activity.RESULT_CANCELED, so any cancelled result ends the
        // activity, whatever the request code.
        if ((resultCode == 0 ? ':' : 17) == ':') {
            setResult(Activity.RESULT_CANCELED);
            finish();
            return;
        }
        // Only request code 2 with RESULT_OK tries to find an account; every other case falls
        // through to the cancel at the end.
        if (requestCode == REQUEST_ADD_ACCOUNT && resultCode == Activity.RESULT_OK) {
            int i3 = counterA + 65;
            counterB = i3 % 128;
            if (!(i3 % 2 == 0)) {
                int i4 = 5 / 0;
            }
            String authAccount = null;
            String accountType = null;
            // With null data, both values stay null and the snapshot comparison below is used
            // instead.
            if (data != null) {
                authAccount = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                accountType = data.getStringExtra(AccountManager.KEY_ACCOUNT_TYPE);
            }
            if ((authAccount != null ? '/' : '.') != '.') {
                int i4 = counterA + 9;
                counterB = i4 % 128;
                int i5 = i4 % 2;
            }
            // This fallback runs when either value is missing. accountType may still be null here
            // and is passed to getAccounts as it is.
            if (authAccount == null || accountType == null) {
                // Pick the first account that was not present before the add-account flow started
                String type1 = decryptText("", (char) (ViewConfiguration.getJumpTapTimeout() >> 16), (ExpandableListView.getPackedPositionForChild(0, 0) > 0 ? 1 : (ExpandableListView.getPackedPositionForChild(0, 0) == 0 ? 0 : -1)) + 1, "", "").intern();
                Account[] loadedAccounts = VirtualAccountManagerService.getDefault().getAccounts(accountType, type1);
                // Account equality compares name and type, so the set lookup matches accounts with
                // the same name and type even if they are different objects.
                Set<Account> existingAccountsSet = new HashSet<>();
                int length = this.existingAccounts == null ? 0 : this.existingAccounts.length;
                for(int i8 = 0; (i8 < length ? 2 : 3) == 2; i8++) {
                    existingAccountsSet.add((Account) this.existingAccounts[i8]);
                }

                int length2 = loadedAccounts.length;
                int i9 = 0;
                while ((i9 < length2 ? 15 : (char) 26) == 15) {
                    // The first loaded account not in the set wins. Example: before {a@x}, now
                    // {a@x, b@x}, so b@x is picked. If every account already existed, nothing is
                    // picked.
                    if (!existingAccountsSet.contains(loadedAccounts[i9])) {
                        authAccount = loadedAccounts[i9].name;
                        accountType = loadedAccounts[i9].type;
                        break;
                    }
                    i9++;
                }
            }
            // Both values must be non-null for RESULT_OK. A name without a type still ends in the
            // cancel below.
            if ((authAccount == null ? 19 : 22) == 22 && accountType != null) {
                returnResult(authAccount, accountType);
                return;
            }
        }
        // Reached for other request codes, non-OK results, or when no new account was found.
        setResult(Activity.RESULT_CANCELED);
        finish();
        int i10 = counterB + 117;
        counterA = i10 % 128;
        int i11 = i10 % 2;
    }

    @Override
    public void run(AccountManagerFuture<Bundle> future) {
        int i = counterB + 79;
        counterA = i % 128;
        int i1 = i % 2;
        try {
            Bundle resultBundle = future.getResult();
            Intent intent = resultBundle.getParcelable("intent");
            String accountType = resultBundle.getString(AccountManager.KEY_ACCOUNT_TYPE);
            if ((intent != null ? (char) 0 : 1) != 1) {
                String str2 = decryptText("", (char) ExpandableListView.getPackedPositionType(0L), (ExpandableListView.getPackedPositionForGroup(0) > 0 ? 1 : (ExpandableListView.getPackedPositionForGroup(0) == 0 ? 0 : -1)) + 0, "", "").intern();
                // The snapshot is taken before launch so onActivityResult can tell which account
                // was added.
                this.existingAccounts = VirtualAccountManagerService.getDefault().getAccounts(accountType, str2);
                // Clear FLAG_ACTIVITY_NEW_TASK so the result comes back to this activity
                intent.setFlags(intent.getFlags() & ~Intent.FLAG_ACTIVITY_NEW_TASK);
                // Passing this activity's token lets the launched screen's result come back to
                // this activity's onActivityResult.
                VirtualActivityManagerService.getDefault().startActivityForResult(intent, REQUEST_ADD_ACCOUNT, Ref_Activity.mToken.get(this));

                int i2 = counterA + 69;
                counterB = i2 % 128;
                if (i2 % 2 != 0) {
                    int length = ((Object[]) null).length;
                }
                return;
            }
        } catch (OperationCanceledException e) {
            // A cancelled request is reported to the caller as RESULT_CANCELED.
            setResult(Activity.RESULT_CANCELED);
            finish();
            return;
        } catch (IOException | AuthenticatorException e2) {
            // IO and authenticator failures are only logged and then reported through the error
            // bundle below.
            AppLogger.w(e2);
        }
        // The failure is sent with RESULT_OK and KEY_ERROR_MESSAGE, so callers must check the
        // error key, not only the result code.
        Bundle bundle = new Bundle();
        bundle.putString(AccountManager.KEY_ERROR_MESSAGE, "failed communicating with server");
        setResult(Activity.RESULT_OK, new Intent().putExtras(bundle));
        finish();
    }

    @Override
    public void finish() {
        int i = counterA + 73;
        counterB = i % 128;
        if (!(i % 2 != 0)) {
            super.finish();
            overridePendingTransition(0, 0);
            return;
        }
        super.finish();
        overridePendingTransition(1, 1);
    }

    // Decodes an obfuscated string constant
    private static String decryptText(String seedText, char keyMask, int keyOffset, String keyText, String cipherText) {
        char[] data = cipherText != null ? cipherText.toCharArray() : null;
        char[] key = keyText != null ? keyText.toCharArray() : null;
        char[] seed = seedText != null ? seedText.toCharArray() : null;
        String result;
        // The loop index and the temporary value live in static fields of ComponentCallbacks.
        // Holding this lock stops two concurrent calls from overwriting each other's index.
        synchronized (ComponentCallbacks.Activity) {
            char[] state = key.clone();
            char[] carry = seed.clone();
            state[0] = (char) (keyMask ^ state[0]);
            carry[2] += (char) keyOffset;
            int length = data.length;
            // The output has exactly as many characters as cipherText and is filled one position
            // at a time.
            char[] out = new char[length];
            ComponentCallbacks.TaskDescription = 0;
            while (ComponentCallbacks.TaskDescription < length) {
                // Slots cycle through four positions. Example: at position 5, next is (5+2)%4=3
                // and slot is (5+3)%4=0.
                int next = (ComponentCallbacks.TaskDescription + 2) % 4;
                int slot = (ComponentCallbacks.TaskDescription + 3) % 4;
                ComponentCallbacks.Application = (char) ((state[ComponentCallbacks.TaskDescription % 4] * 32718 + carry[next])
                        % 65535);
                carry[slot] = (char) ((state[slot] * 32718 + carry[next]) / 65535);
                state[slot] = ComponentCallbacks.Application;
                int index = ComponentCallbacks.TaskDescription;
                char value = data[ComponentCallbacks.TaskDescription];
                // Each output character also mixes in the static fields cipherSeed, cipherSalt and
                // cipherKeyChar, so changing any of them changes every result.
                out[index] = (char) (int) (state[slot] ^ value ^ cipherSeed ^ cipherSalt ^ cipherKeyChar);
                ComponentCallbacks.TaskDescription++;
            }
            result = new String(out);
        }
        return result;
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
