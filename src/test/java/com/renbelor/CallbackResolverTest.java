/*
 * Checks where CallbackResolver finds a UVPlayerCallBack. It returns the context itself when the
 * context implements the interface, otherwise a support fragment of a FragmentActivity that does,
 * and null when neither does.
 */
package com.renbelor;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.content.ContextWrapper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.renbelor.player.UVPlayerCallBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CallbackResolverTest {
  static class CallbackContext extends ContextWrapper implements UVPlayerCallBack {
    CallbackContext(Context base) { super(base); }
    @Override public void createEnv() {}
    @Override public void updateProgress(long pos) {}
  }

  /**
   * Public and static with the default constructor, as the support FragmentManager needs to
   * recreate a fragment.
   */
  public static class CallbackFragment extends Fragment implements UVPlayerCallBack {
    @Override public void createEnv() {}
    @Override public void updateProgress(long pos) {}
  }

  @Test
  public void findsTheContextOrASupportFragment() {
    CallbackResolver resolver = new CallbackResolver();
    CallbackContext context = new CallbackContext(RuntimeEnvironment.getApplication());
    assertSame(context, resolver.findCallback(context));
    assertNull(resolver.findCallback(RuntimeEnvironment.getApplication()));

    FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    // An activity with no fragments yields null.
    assertNull(resolver.findCallback(activity));
    CallbackFragment fragment = new CallbackFragment();
    // A plain fragment is added first, so the resolver has to pass over one that does not
    // implement the callback.
    activity.getSupportFragmentManager().beginTransaction().add(new Fragment(), "plain").add(fragment, "callback").commit();
    // commit only schedules the transaction; without running it now, the fragments would not yet
    // be in the manager when findCallback looks.
    activity.getSupportFragmentManager().executePendingTransactions();
    assertSame(fragment, resolver.findCallback(activity));
  }
}
