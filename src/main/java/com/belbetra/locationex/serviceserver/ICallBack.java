/*
 * Binder interface with a single callback that passes a location, encoded as a string, between
 * processes. Stub is the receiving side: it tags itself with DESCRIPTOR and unpacks incoming
 * transactions into onLocationChanged. Proxy is the sending side: it packs the string into a
 * Parcel and blocks for the reply. Both sides must write and read the interface token and the
 * string in the same order.
 */
package com.belbetra.locationex.serviceserver;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 定位结果回调（AIDL接口）
 */
public interface ICallBack extends IInterface {

	public void onLocationChanged(String strLoc) throws RemoteException;

	public static abstract class Stub extends Binder implements ICallBack {
		/**
		 * Must be identical in both processes, because enforceInterface rejects a transaction
		 * whose token differs.
		 */
		private static final String DESCRIPTOR = "com.belbetra.locationex.serviceserver.ICallBack";
		static final int TRANSACTION_onLocationChanged = IBinder.FIRST_CALL_TRANSACTION;

		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Returns the object itself when obj lives in this process, skipping parcels; otherwise it
		 * wraps obj in a new Proxy. Null in gives null out.
		 */
		public static ICallBack asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin instanceof ICallBack) {
				return (ICallBack) iin;
			}
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
			// Answers the framework's query for the interface descriptor.
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				return true;
			case TRANSACTION_onLocationChanged:
				data.enforceInterface(DESCRIPTOR);
				onLocationChanged(data.readString());
				reply.writeNoException();
				return true;
			}
			// Unknown codes go to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements ICallBack {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			@Override
			public void onLocationChanged(String strLoc) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(strLoc);
					// Flag 0 makes the call synchronous, so the caller waits until the remote
					// onLocationChanged returns. readException rethrows any exception the remote
					// side wrote into the reply.
					mRemote.transact(TRANSACTION_onLocationChanged, data, reply, 0);
					reply.readException();
				} finally {
					// Recycling in finally returns both parcels to the pool even when transact
					// throws.
					reply.recycle();
					data.recycle();
				}
			}
		}
	}
}
