/*
 * Wraps an account array so callers can loop over account names; each iterator() call starts a new
 * AccountNameIterator over the same array, so the accounts can be walked more than once, as in
 * repeated for-each loops.
 */
package app.kiosk.ui;

import android.accounts.Account;

import com.almevel.rentaro.RentaRoInfoActivity;
import app.location.ServiceMessageHandler;

import java.util.Iterator;

public final class AccountIterable implements Iterable<String> {
    public final RentaRoInfoActivity activity;
    public final Account[] accounts;

    public AccountIterable(RentaRoInfoActivity rentaRoInfoActivity, Account[] accountArr) {
        this.activity = rentaRoInfoActivity;
        this.accounts = accountArr;
    }

    @Override // java.lang.Iterable
    public final Iterator<String> iterator() {
        ServiceMessageHandler serviceHandler = RentaRoInfoActivity.session;
        return new AccountNameIterator(this.accounts);
    }
}
