/*
 * Adapts an Account array to an Iterator of strings, producing one string per account in array
 * order by passing each account's name to MonitoringUtils.appendAll; removal is refused.
 */
package app.kiosk.ui;

import android.accounts.Account;

import app.monitor.MonitoringUtils;

import java.util.Arrays;
import java.util.Iterator;

public final class AccountNameIterator implements Iterator<String> {
    public final Iterator<Account> delegate;

    public AccountNameIterator(Account[] accountArr) {
        // Arrays.asList views the array rather than copying it, so each element is read as it
        // stands when reached; calling next past the end throws NoSuchElementException from this
        // delegate.
        this.delegate = Arrays.asList(accountArr).iterator();
    }

    @Override // java.util.Iterator
    public final boolean hasNext() {
        return this.delegate.hasNext();
    }

    @Override // java.util.Iterator
    public final String next() {
        // account name wrapped in single quotes
        return MonitoringUtils.appendAll(new StringBuilder("'"), this.delegate.next().name, "'");
    }

    @Override // java.util.Iterator
    public final void remove() {
        throw new UnsupportedOperationException("Not implemented");
    }
}
