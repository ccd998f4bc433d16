package cam.netapp;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

//
//  The Other End Of NetworkConnection.connectRemoteApplication :
//  for each client it creates the server class (<Name>SI) that the
//  client names, opens the auxiliary connections, and once the client
//  starts it, hands it its NetworkConnection and runs it on a thread
//  of its own.
//
//  Usage : java cam.netapp.RemoteApplicationServer <port>
//

public class RemoteApplicationServer implements Runnable {


    Socket mainSocket;


    public RemoteApplicationServer(Socket S)
    {
    mainSocket = S;
    }

    //
// *.run* //
// =========
//

    public void run()
    {
    try
    {
    DataInputStream  dIn  = new DataInputStream(mainSocket.getInputStream());
    DataOutputStream dOut = new DataOutputStream(mainSocket.getOutputStream());
    String serverClassName = dIn.readUTF();
    int    auxConnections  = dIn.readInt();

    SetNetworkConnection serverObject = null;
    try
    {
    serverObject = (SetNetworkConnection)Class.forName(serverClassName)
                       .getDeclaredConstructor().newInstance();
    }
    catch(Exception e)
    {
    System.out.println("RemoteApplicationServer : Cannot create " + serverClassName + " : " + e);
    dOut.writeInt(-1);
    mainSocket.close();
    return;
    }

    ServerSocket auxServer = new ServerSocket(0, auxConnections, mainSocket.getLocalAddress());
    dOut.writeInt(auxServer.getLocalPort());
    Socket[] S = new Socket[auxConnections + 1];
    S[0] = mainSocket;
    for(int i=1; i <= auxConnections; i++) S[i] = auxServer.accept();
    auxServer.close();

    if(dIn.read() < 0) return;   // client left before startRemoteApplication //
    System.out.println("RemoteApplicationServer : Running " + serverClassName +
               " for " + mainSocket.getRemoteSocketAddress());
    serverObject.setNetworkConnection(new NetworkConnection(S));
    try{((Runnable)serverObject).run();}
    finally{for(int i=0; i < S.length; i++) S[i].close();}   // client gone or object failed //
    }
    catch(IOException e)
    {
    System.out.println("RemoteApplicationServer : " + e);
    }
    }

    //
// *.main* //
// ============
//

    public static void main(String[] args) throws IOException
    {
    int port = Integer.parseInt(args[0]);
    ServerSocket server = new ServerSocket(port);
    System.out.println("RemoteApplicationServer : Listening on port " + port);

    while(true)
    new Thread(new RemoteApplicationServer(server.accept())).start();
    }

} // RemoteApplicationServer.java //
