/*
 * Runs login events one at a time: sendEvent queues each event and the first caller drains the
 * queue, so dispatch never re-enters itself even when a handler sends an event of its own.
 * dispatch picks a handler from the event and the current state, then stores the next state, sets
 * busy and calls onStateChanged. Subclasses supply the handlers and can watch transitions by
 * overriding onStateChanged. handler stays null until init runs.
 */
package com.nhn.android.naver.login;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayDeque;

/**
 * State machine of the login. States: 1 logged out / idle, 3 request in progress, 4 background
 * login, 5 logged in; a relogin runs in state 3 and returns to the state it started from when it
 * fails or is cancelled. Each event runs one handler, moves to the next state and reports the
 * change through onStateChanged with the handler's broadcast type.
 * <p>
 * Events: 0 login, 1 auto login, 2 logout (reason), 3 connection succeeded, 4 failure, 5 cancel,
 * 6 relogin, 8 added account succeeded, 9 new simple-login id, 10 simple-login id added with
 * login, 11 background login, 12 OTP login, -1 bad credentials. Events 8, 10 and 4 are also taken
 * outside a request, because adding an account starts its request without the state machine.
 * An event sent while another one is handled runs right after it.
 */
public abstract class LoginFSM {

	public enum BroadcastType {
		/**
		 * Returned by every handler and passed on to onStateChanged; noBroadcast comes back from
		 * noAction for events the current state ignores.
		 */
		noBroadcast, Login, Logout, LoginBg, LoginRefresh
	}

	/**
	 * Parameter sent with an event.
	 */
	public static class FsmParam {
		final LoginFSM owner;
		public int code;

		public FsmParam(LoginFSM owner) {
			this.owner = owner;
		}
	}

	/**
	 * Starts at 1, logged out; only dispatch changes it.
	 */
	protected int state = 1;
	/**
	 * True exactly while state is 3, worked out again after every event.
	 */
	protected boolean busy = false;
	/**
	 * Bound to the main looper by init; the first call wins and later ones keep it.
	 */
	protected Handler handler;

	/** True while a relogin runs; reloginReturnState is the state it goes back to on failure. */
	private boolean relogin = false;
	private int reloginReturnState = 1;

	/**
	 * True while some thread is draining pending; any other sendEvent only queues its event and
	 * returns.
	 */
	private boolean dispatching = false;
	/**
	 * Each entry holds the boxed event number and its parameter; it doubles as the lock for
	 * dispatching.
	 */
	private final ArrayDeque<Object[]> pending = new ArrayDeque<Object[]>();

	public void init(Context context) {
		if (handler == null) {
			handler = new Handler(Looper.getMainLooper());
		}
	}

	protected void sendEvent(int event, Object param) {
		synchronized (pending) {
			pending.add(new Object[] { event, param });
			// The thread already dispatching will take this event after the current handler
			// returns, keeping events in the order they were sent.
			if (dispatching) {
				return;
			}
			// Set under the same lock as the add, so exactly one caller becomes the drainer.
			dispatching = true;
		}
		try {
			while (true) {
				Object[] next;
				synchronized (pending) {
					next = pending.poll();
					// dispatching is cleared under the lock that also guards add, so an event
					// queued at this moment either is polled here or makes its sender the new
					// drainer.
					if (next == null) {
						dispatching = false;
						return;
					}
				}
				dispatch((Integer) next[0], next[1]);
			}
		} catch (RuntimeException e) {
			synchronized (pending) {
				pending.clear();
				dispatching = false;
			}
			throw e;
		}
	}

	private void dispatch(int event, Object param) {
		// prev is kept because state can be overwritten during the relogin branch before the final
		// assignment.
		int prev = state;
		int next = state;
		BroadcastType type;

		// Logout is taken in every state and always ends in 1, also ending a relogin that was
		// still running.
		if (event == 2) {
			relogin = false;
			type = doLogout(param);
			next = 1;
		} else if (event == 8) {
			type = doRegisterAccount(param);
		} else if (state == 3 && relogin) {
			if (event == 3) {
				type = doSetAccount(param);
				next = 5;
				relogin = false;
			} else if (event == 4 || event == -1) {
				type = doReloginFailure(param);
				// Example: logged in (5), event 6 saves 5 and moves to 3; then event 4 returns to
				// 5 instead of 1, so a failed relogin keeps the session.
				next = reloginReturnState;
				relogin = false;
			} else if (event == 5) {
				type = doReloginCancel(param);
				next = reloginReturnState;
				relogin = false;
			} else {
				// Events 10, 11 or 12 during a relogin are ignored and the relogin keeps running.
				type = noAction(param);
			}
		} else if (state == 3) {
			if (event == 3) {
				type = doSetLoginCookie(param);
				next = 5;
			} else if (event == 10) {
				type = doRegisterAccountWithLogin(param);
				next = 5;
			} else if (event == 4 || event == -1) {
				type = doNotifyFailure(param);
				// Outside a relogin, a failure, bad credentials or a cancel during a request
				// always ends logged out.
				next = 1;
			} else if (event == 5) {
				type = doCancel(param);
				next = 1;
			} else {
				type = noAction(param);
			}
		} else if (state == 4) {
			if (event == 11) {
				type = doSetOnlyCookie(param);
				next = 5;
			} else if (event == 4) {
				type = doNotifyFailure(param);
				next = 1;
			} else if (event == 5) {
				type = doCancel(param);
				next = 1;
			} else {
				type = noAction(param);
			}
		} else if (state == 1 || state == 5) {
			boolean loggedIn = state == 5;
			if (event == 0) {
				type = doLogin(param);
				next = 3;
			} else if (event == 1) {
				if (loggedIn) {
					// An auto login when already logged in only refreshes and stays in 5.
					type = doRefresh(param);
				} else {
					type = doAutoLogin(param);
					next = 3;
				}
			} else if (event == 6) {
				relogin = true;
				reloginReturnState = state;
				next = 3;
				// state is set before doReLogin runs, so the handler and anything it calls already
				// see 3; the other handlers still see the old state.
				state = 3;
				type = doReLogin(param);
			} else if (event == 9) {
				type = doSimpleLogin(param);
				next = 3;
			} else if (event == 12) {
				type = doOtpLogin(param);
				next = 3;
			} else if (event == 10) {
				type = doRegisterAccountWithLogin(param);
				next = 5;
			} else if (event == 4 || event == -1) {
				// A failure reported outside a request, such as from an added account, is passed
				// on but the state stays as it is.
				type = doNotifyFailure(param);
			} else if (event == 3 && loggedIn) {
				// A connection success in state 1 is ignored; in 5 it takes the new cookie and
				// stays logged in.
				type = doSetLoginCookie(param);
			} else {
				type = noAction(param);
			}
		} else {
			type = noAction(param);
		}

		// Reached for every event, so onStateChanged is also called when prev equals next, with
		// the handler's broadcast type.
		state = next;
		busy = next == 3;
		onStateChanged(prev, next, type, param);
	}

	/**
	 * Runs on the dispatching thread after state and busy are updated; it does nothing by default.
	 */
	protected void onStateChanged(int prev, int curr, BroadcastType type, Object param) {
	}

	public abstract BroadcastType doAutoLogin(Object param);

	public abstract BroadcastType doCancel(Object param);

	public abstract BroadcastType doLogin(Object param);

	public abstract BroadcastType doLogout(Object param);

	public abstract BroadcastType doNotifyFailure(Object param);

	public abstract BroadcastType doOtpLogin(Object param);

	public abstract BroadcastType doReLogin(Object param);

	public abstract BroadcastType doRefresh(Object param);

	public abstract BroadcastType doRegisterAccount(Object param);

	public abstract BroadcastType doRegisterAccountWithLogin(Object param);

	public abstract BroadcastType doReloginCancel(Object param);

	public abstract BroadcastType doReloginFailure(Object param);

	public abstract BroadcastType doSetAccount(Object param);

	public abstract BroadcastType doSetLoginCookie(Object param);

	public abstract BroadcastType doSetOnlyCookie(Object param);

	public abstract BroadcastType doSimpleLogin(Object param);

	public abstract BroadcastType noAction(Object param);
}
