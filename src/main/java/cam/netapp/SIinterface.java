package cam.netapp;

//
//  A (S)erver (I)mplementation : the generated <Name>SI classes.
//  setSIobject hands it the <Name> object that its calls run on.
//

public interface SIinterface {

    public void setSIobject(Object Ob);

} // SIinterface.java //
