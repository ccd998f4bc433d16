//
//  Stand-in for sun.tools.javac.Main, the old JDK compiler entry point,
//  which today's JDKs no longer have. It keeps the two members that
//  CreateNetAppWrappers calls and hands the work on to the JDK's own
//  compiler (javax.tools), compiling against the running program's
//  class path. Old javac's -O has no counterpart and is dropped.
//
package sun.tools.javac;

import java.io.OutputStream;
import java.util.Vector;
import javax.tools.ToolProvider;

public class Main {


    OutputStream out;


    public Main(OutputStream outS, String programName)
    {
    out = outS;
    }

    //
// *.compile* //
// =============
//

    public boolean compile(String[] args)
    {
    Vector cArgs = new Vector();
    cArgs.addElement("-classpath");
    cArgs.addElement(System.getProperty("java.class.path"));
    for(int i=0; i < args.length; i++)
    if(!args[i].equals("-O")) cArgs.addElement(args[i]);

    String[] javacArgs = new String[cArgs.size()];
    cArgs.copyInto(javacArgs);
    return(ToolProvider.getSystemJavaCompiler().run(null, out, out, javacArgs) == 0);
    }

} // Main.java //
