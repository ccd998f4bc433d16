package cam.netapp;

import java.io.InputStream;
import java.io.OutputStream;

//
//  A (C)lient (I)mplementation : the generated <Name>CI classes.
//  A server object that is handed a client's <Name>CI sets its streams
//  to an auxiliary connection with setObjectStreams.
//

public interface CIinterface {

    public void setObjectStreams(InputStream inS, OutputStream outS) throws Exception;

} // CIinterface.java //
