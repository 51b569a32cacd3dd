/*
 * Binder interface through which a client asks a location service to start or stop sending updates
 * to an ICallBack, and to switch two boolean options, useGps and upZip. Stub receives transactions
 * and dispatches them by code. Proxy, on the client side, writes arguments into a Parcel in
 * exactly the order Stub reads them and blocks for the reply. The callback travels as a strong
 * binder and is turned back into an ICallBack on arrival, so the server can call it later across
 * processes.
 */
package com.belbetra.locationex.serviceserver;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 定位服务端（AIDL接口）
 */
public interface IServiceServer extends IInterface {

	public void requestUpdates(long minTime, ICallBack icb) throws RemoteException;

	public void removeUpdates(ICallBack icb) throws RemoteException;

	public void useGps(boolean bUse) throws RemoteException;

	public void upZip(boolean bUse) throws RemoteException;

	public static abstract class Stub extends Binder implements IServiceServer {
		/**
		 * Must match in both processes; each handled case calls enforceInterface, which rejects a
		 * mismatched token.
		 */
		private static final String DESCRIPTOR = "com.belbetra.locationex.serviceserver.IServiceServer";
		/**
		 * Codes are numbered consecutively from FIRST_CALL_TRANSACTION and shared by Stub and
		 * Proxy, so both processes must use the same numbering.
		 */
		static final int TRANSACTION_requestUpdates = IBinder.FIRST_CALL_TRANSACTION;
		static final int TRANSACTION_removeUpdates = IBinder.FIRST_CALL_TRANSACTION + 1;
		static final int TRANSACTION_useGps = IBinder.FIRST_CALL_TRANSACTION + 2;
		static final int TRANSACTION_upZip = IBinder.FIRST_CALL_TRANSACTION + 3;

		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Hands back the local object when obj is in this process, otherwise a new Proxy; null
		 * gives null.
		 */
		public static IServiceServer asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin instanceof IServiceServer) {
				return (IServiceServer) iin;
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
			case INTERFACE_TRANSACTION:
				// Answers the framework's query for the interface descriptor.
				reply.writeString(DESCRIPTOR);
				return true;
			case TRANSACTION_requestUpdates:
				data.enforceInterface(DESCRIPTOR);
				// Reads the arguments in the order Proxy wrote them: the long interval first, then
				// the callback binder. ICallBack.Stub.asInterface turns a null binder back into
				// null.
				requestUpdates(data.readLong(), ICallBack.Stub.asInterface(data.readStrongBinder()));
				reply.writeNoException();
				return true;
			case TRANSACTION_removeUpdates:
				data.enforceInterface(DESCRIPTOR);
				// For a remote caller, the callback is wrapped in a new Proxy on every call, so
				// the same callback passed to requestUpdates and removeUpdates never arrives as
				// the same ICallBack object.
				removeUpdates(ICallBack.Stub.asInterface(data.readStrongBinder()));
				reply.writeNoException();
				return true;
			case TRANSACTION_useGps:
				data.enforceInterface(DESCRIPTOR);
				// Booleans travel as ints, and any nonzero value reads as true, which matches the
				// 1/0 written by transactBoolean.
				useGps(data.readInt() != 0);
				reply.writeNoException();
				return true;
			case TRANSACTION_upZip:
				data.enforceInterface(DESCRIPTOR);
				upZip(data.readInt() != 0);
				reply.writeNoException();
				return true;
			}
			// Codes not handled above go to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements IServiceServer {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			@Override
			public void requestUpdates(long minTime, ICallBack icb) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeLong(minTime);
					// A null callback is sent as a null binder, which the receiving Stub converts
					// back to null.
					data.writeStrongBinder(icb != null ? icb.asBinder() : null);
					// Flag 0 means a synchronous call. readException rethrows any exception the
					// server recorded in the reply.
					mRemote.transact(TRANSACTION_requestUpdates, data, reply, 0);
					reply.readException();
				} finally {
					// Recycling in finally returns the parcels to the pool even if transact
					// throws.
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void removeUpdates(ICallBack icb) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeStrongBinder(icb != null ? icb.asBinder() : null);
					mRemote.transact(TRANSACTION_removeUpdates, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void useGps(boolean bUse) throws RemoteException {
				transactBoolean(TRANSACTION_useGps, bUse);
			}

			@Override
			public void upZip(boolean bUse) throws RemoteException {
				transactBoolean(TRANSACTION_upZip, bUse);
			}

			/**
			 * Shared by useGps and upZip, whose payloads differ only in the transaction code: the
			 * token, then 1 for true or 0 for false.
			 */
			private void transactBoolean(int code, boolean b) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(b ? 1 : 0);
					mRemote.transact(code, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
		}
	}
}
