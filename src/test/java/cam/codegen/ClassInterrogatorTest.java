/*
 * Part checks the default-package case, a real superclass, a generic interface and the filtering
 * of methods, while Object checks the null answers.
 */
package cam.codegen;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Arrays;
import org.junit.jupiter.api.Test;

class ClassInterrogatorTest {

    @Test
    void reportsPublicInstanceMethodsWithSourceTypeNames() throws Exception {
        ClassInterrogator info = new ClassInterrogator();
        // Part sits in the default package, so its name needs no package prefix.
        info.setClass("Part");
        assertEquals("Part", info.getClassName());
        assertNull(info.getPackageName());
        assertEquals("java.lang.Exception", info.getSuperclassName());
        assertArrayEquals(new String[] {"java.lang.Comparable"}, info.getInterfaceStrings());

        // compareTo(Part) and sum only: no static, package-private or bridge methods
        assertEquals(2, info.getMethodCount());
        // The method order is not fixed, so sum is found by name; with two methods, 1 - sum is the
        // other index.
        int sum = Arrays.asList(info.getMethodNames()).indexOf("sum");
        assertEquals("int[]", info.getReturnNames()[sum]);
        // List<String> is reported as java.util.List because generics are erased.
        assertArrayEquals(new String[] {"int[]", "java.lang.String", "java.util.List"}, info.getParameterNames(sum));
        assertArrayEquals(new String[] {"Arg_1", "Arg_2", "Arg_3"}, info.getArgumentNames(sum));
        // compareTo is reported with its Part parameter, not the Object one of its bridge.
        assertArrayEquals(new String[] {"Part"}, info.getParameterNames(1 - sum));
    }

    @Test
    void objectHasNoSuperclassOrInterfaces() throws Exception {
        ClassInterrogator info = new ClassInterrogator();
        info.setClass("java.lang.Object");
        // Object, unlike Part, has a named package.
        assertEquals("java.lang", info.getPackageName());
        assertNull(info.getSuperclassName());
        assertNull(info.getInterfaceStrings());
    }
}
