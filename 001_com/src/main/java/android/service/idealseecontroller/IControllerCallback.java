package android.service.idealseecontroller;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * What the controller service calls back with; ControllerDevice registers one per instance.
 */
public interface IControllerCallback extends IInterface {
    /**
     * Local-side callback; the service reaches it in this process.
     */
    public static abstract class Stub extends Binder implements IControllerCallback {
        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public void onErrorMessage(int msg) throws RemoteException {
        }

        @Override
        public void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble,
                String aString) throws RemoteException {
        }
    }

    public void onCharacteristicWrite(byte[] data) throws RemoteException;
    public void onCharacteristicRead(byte[] data) throws RemoteException;
    /**
     * One raw controller packet.
     */
    public void onCharacteristicChanged(byte[] data) throws RemoteException;
    public void onErrorMessage(int msg) throws RemoteException;
    public void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble,
            String aString) throws RemoteException;
}
