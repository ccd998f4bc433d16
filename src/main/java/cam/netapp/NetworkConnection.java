/*
 * After connecting, element 0's streams are cached, so getInputStream and getOutputStream always
 * speak over the main socket. The auxiliary sockets are reached only through getAuxSocket. The
 * handshake is the class name and the count of auxiliary connections out, one port number back,
 * then the auxiliary sockets. startRemoteApplication needs a connection made first, either by
 * connectRemoteApplication or by the socket-array constructor.
 */
package cam.netapp;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

//
//  A Connection To A Remote Application : a main socket (element 0)
//  and its auxiliary sockets (elements 1, 2, ...).
//
//  connectRemoteApplication asks a RemoteApplicationServer for an
//  instance of a server class, then opens the auxiliary connections on
//  the port that the server answers with; startRemoteApplication tells
//  the server to run it.
//

public class NetworkConnection {


    /**
     * Index 0 is the main socket, so getAuxSocket(0) returns the main socket, not an auxiliary
     * one.
     */
    Socket[]     sockets;
    InputStream  inputS;
    OutputStream outputS;
    boolean      verboseFlag;


    public NetworkConnection()
    {
    verboseFlag = false;
    }

    public NetworkConnection(Socket[] S) throws IOException
    {
    this();
    setSockets(S);
    }

    public void setVerboseFlag(boolean flag)
    {
    verboseFlag = flag;
    }

    //
// *.connectRemoteApplication* //
// ==============================
//

    public void connectRemoteApplication(String address, int port, String serverClassName,
                     int auxConnections) throws IOException
    {
    if(verboseFlag) System.out.println("NetworkConnection : Connecting to " + address + ":" + port);
    Socket mainSocket = new Socket(address, port);

    DataOutputStream dOut = new DataOutputStream(mainSocket.getOutputStream());
    // The name is written before the count because the server reads them as readUTF then readInt.
    dOut.writeUTF(serverClassName);
    dOut.writeInt(auxConnections);
    if(verboseFlag) System.out.println("NetworkConnection : Requested " + serverClassName);

    // This blocks until the server answers; the server sends -1 when it cannot create the class.
    int auxPort = new DataInputStream(mainSocket.getInputStream()).readInt();
    if(auxPort < 0)
    {
       // The main socket is closed before throwing, so a refused request leaves no socket open.
       mainSocket.close();
       throw new IOException("NetworkConnection : Server cannot create " + serverClassName);
    }

    // With zero auxiliary connections the array holds only the main socket and the loop is
    // skipped.
    Socket[] S = new Socket[auxConnections + 1];
    S[0] = mainSocket;
    for(int i=1; i <= auxConnections; i++)
    {
        // Each constructor returns only once its socket is connected, so the server, accepting in
        // turn, gives each socket the same index on both ends.
        S[i] = new Socket(address, auxPort);
        if(verboseFlag) System.out.println("NetworkConnection : Auxiliary connection " + i +
                           " on port " + auxPort);
    }
    setSockets(S);
    }

    //
// *.startRemoteApplication* //
// ============================
//

    public void startRemoteApplication() throws IOException
    {
    if(verboseFlag) System.out.println("NetworkConnection : Starting remote application");
    // The server waits for this single byte before running its object, and it treats end of stream
    // in its place as the client having left.
    outputS.write(1);
    }

    public InputStream getInputStream()
    {
    return(inputS);
    }

    public OutputStream getOutputStream()
    {
    return(outputS);
    }

    public Socket getAuxSocket(int i)
    {
    return(sockets[i]);
    }

    void setSockets(Socket[] S) throws IOException
    {
    sockets = S;
    inputS  = S[0].getInputStream();
    // Caching the main socket's streams here is what the stream getters and startRemoteApplication
    // rely on.
    outputS = S[0].getOutputStream();
    }

} // NetworkConnection.java //
