// Stand-in for the Weibo app's SSO service interface (an AIDL interface; no Weibo app exists here),
// written as the Java an AIDL compiler gives: a Stub for the service and a Proxy for the client.
package com.sina.sso;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface RemoteSSO extends IInterface {
	String getPackageName() throws RemoteException;

	String getActivityName() throws RemoteException;

	abstract class Stub extends Binder implements RemoteSSO {
		private static final String DESCRIPTOR = "com.sina.sso.RemoteSSO";
		static final int TRANSACTION_getPackageName = IBinder.FIRST_CALL_TRANSACTION;
		static final int TRANSACTION_getActivityName = IBinder.FIRST_CALL_TRANSACTION + 1;

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static RemoteSSO asInterface(IBinder binder) {
			if (binder == null)
				return null;
			IInterface local = binder.queryLocalInterface(DESCRIPTOR);
			return local instanceof RemoteSSO ? (RemoteSSO) local : new Proxy(binder);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			if (code != TRANSACTION_getPackageName && code != TRANSACTION_getActivityName)
				return super.onTransact(code, data, reply, flags);
			data.enforceInterface(DESCRIPTOR);
			reply.writeNoException();
			reply.writeString(code == TRANSACTION_getPackageName ? getPackageName() : getActivityName());
			return true;
		}

		private static class Proxy implements RemoteSSO {
			private final IBinder remote;

			Proxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public IBinder asBinder() {
				return remote;
			}

			@Override
			public String getPackageName() throws RemoteException {
				return call(TRANSACTION_getPackageName);
			}

			@Override
			public String getActivityName() throws RemoteException {
				return call(TRANSACTION_getActivityName);
			}

			private String call(int code) throws RemoteException {
				Parcel data = Parcel.obtain(), reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					remote.transact(code, data, reply, 0);
					reply.readException();
					return reply.readString();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
		}
	}
}
