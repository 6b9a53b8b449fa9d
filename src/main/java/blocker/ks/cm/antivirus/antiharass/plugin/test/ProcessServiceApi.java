/*
 * The binder interface that ServiceProcessService returns to the host: the service side of what
 * the platform's AIDL compiler gives for:
 *
 *   package blocker.ks.cm.antivirus.antiharass.plugin.test;
 *   interface ProcessServiceApi {
 *       String getVersionCode();
 *   }
 */
package blocker.ks.cm.antivirus.antiharass.plugin.test;

public interface ProcessServiceApi extends android.os.IInterface {

    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends android.os.Binder implements ProcessServiceApi {
        private static final java.lang.String DESCRIPTOR = "blocker.ks.cm.antivirus.antiharass.plugin.test.ProcessServiceApi";

        /** Construct the stub at attach it to the interface. */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags)
                throws android.os.RemoteException {
            java.lang.String descriptor = DESCRIPTOR;
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_getVersionCode: {
                    data.enforceInterface(descriptor);
                    java.lang.String _result = this.getVersionCode();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        static final int TRANSACTION_getVersionCode = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    }

    public java.lang.String getVersionCode() throws android.os.RemoteException;
}
