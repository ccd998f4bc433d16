package cam.netapp;

//
//  A class that talks over a NetworkConnection it is handed.
//

public interface SetNetworkConnection {

    public boolean setNetworkConnection(NetworkConnection N);

} // SetNetworkConnection.java //
