/*
 * Call setClass first, since every other method reads the theClass and methods fields that it
 * fills. The per-method getters take an index into methods, and that index lines up across
 * getMethodNames, getReturnNames, getParameterNames, getArgumentNames and getExceptionNames. The
 * class, package, superclass and interface getters read theClass directly. Empty answers come back
 * as null from getPackageName, getSuperclassName and getInterfaceStrings.
 */
package cam.codegen;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Vector;

//
//  Looks Up A Class (by reflection) And Reports Its Names, Superclass,
//  Interfaces And Public Instance Methods As Java Source Strings
//  For CreateNetAppWrappers.
//
//  Type Names Are Fully Qualified (java.lang.String, int[]) and
//  Argument Names Are Arg_1, Arg_2, ...
//

public class ClassInterrogator {


    /**
     * Both fields are set only by setClass, so every getter throws NullPointerException before it
     * has run.
     */
    Class    theClass;
    Method[] methods;


    //
// *.setClass* //
// ==============
//

    public void setClass(String cName) throws ClassNotFoundException
    {
    // If forName throws, nothing below runs, and the earlier class and method list stay in place.
    theClass = Class.forName(cName);

    Vector mList = new Vector();
    // Only the class's own methods are returned, not inherited ones, and their order is not fixed,
    // so callers should find a method by its name.
    Method[] declared = theClass.getDeclaredMethods();
    for(int i=0; i < declared.length; i++)
    {
        int mod = declared[i].getModifiers();
        // Dropping synthetic methods removes bridges, such as the compareTo(Object) made for
        // Comparable<Part> alongside compareTo(Part).
        if(Modifier.isPublic(mod) && !Modifier.isStatic(mod) && !declared[i].isSynthetic())
        mList.addElement(declared[i]);
    }
    // The array is sized to the kept methods exactly, so getMethodCount equals the number of
    // methods reported.
    methods = new Method[mList.size()];
    mList.copyInto(methods);
    }

    //
// *.getClassName* //
// ==================
//

    public String getClassName()
    {
    return(theClass.getSimpleName());
    }

    //
// *.getPackageName* //
// ====================
//

    public String getPackageName()
    {
    String pName = theClass.getPackageName();
    // A class in the default package gives an empty name, which is turned into null.
    if(pName.length() == 0) return(null);
    return(pName);
    }

    //
// *.getSuperclassName* //
// =======================
//

    public String getSuperclassName()
    {
    Class superClass = theClass.getSuperclass();
    // Object's superclass is null, and a direct subclass of Object also gives null, so null means
    // there is no superclass other than Object.
    if(superClass == null || superClass == Object.class) return(null);
    return(superClass.getCanonicalName());
    }

    //
// *.getInterfaceStrings* //
// =========================
//

    public String[] getInterfaceStrings()
    {
    Class[] interfaces = theClass.getInterfaces();
    // An empty list is reported as null, not as an empty array.
    if(interfaces.length == 0) return(null);
    return(getTypeNames(interfaces));
    }

    //
// *.getMethodCount* //
// ====================
//

    public int getMethodCount()
    {
    return(methods.length);
    }

    //
// *.getMethodNames* //
// ====================
//

    public String[] getMethodNames()
    {
    String[] names = new String[methods.length];
    for(int i=0; i < methods.length; i++) names[i] = methods[i].getName();
    return(names);
    }

    //
// *.getReturnNames* //
// ====================
//

    public String[] getReturnNames()
    {
    String[] names = new String[methods.length];
    // The canonical name is the source form: int[] rather than the descriptor form, and void for a
    // method with no result.
    for(int i=0; i < methods.length; i++) names[i] = methods[i].getReturnType().getCanonicalName();
    return(names);
    }

    //
// *.getParameterNames* //
// =======================
//

    public String[] getParameterNames(int i)
    {
    // i must lie from 0 to getMethodCount()-1; with generics erased, List<String> comes back as
    // java.util.List.
    return(getTypeNames(methods[i].getParameterTypes()));
    }

    //
// *.getArgumentNames* //
// ======================
//

    public String[] getArgumentNames(int i)
    {
    String[] names = new String[methods[i].getParameterCount()];
    // Numbering starts at 1, so three parameters give Arg_1, Arg_2 and Arg_3.
    for(int j=0; j < names.length; j++) names[j] = "Arg_" + (j+1);
    return(names);
    }

    //
// *.getExceptionNames* //
// =======================
//

    public String[] getExceptionNames(int i)
    {
    // A method without a throws clause gives an empty array here, not null.
    return(getTypeNames(methods[i].getExceptionTypes()));
    }

    //
// *.getTypeNames* //
// ==================
//

    String[] getTypeNames(Class[] types)
    {
    String[] names = new String[types.length];
    for(int i=0; i < types.length; i++) names[i] = types[i].getCanonicalName();
    return(names);
    }

} // ClassInterrogator.java //
