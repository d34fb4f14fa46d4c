package com.zebra.sdk.comm.internal;

import com.zebra.sdk.comm.Connection;
import com.zebra.sdk.comm.ConnectionException;
import com.zebra.sdk.comm.UsbNativeCodeConnectionException;
import com.zebra.sdk.printer.internal.VerbosePrinter;
import com.zebra.sdk.util.internal.Sleeper;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Manages the creation of connections. This class contains static methods
 * comprising the factory for creating {@link Connection} objects.
 */
public class ConnectionBuilderInternal {

    /**
     * The classes that implement the Connection interface.
     */
    public static Set<Class<?>> implementingClasses = null;

    // Name of special class that requires a pause after a successful test connection
    private static final String MULTICHANNEL_BLUETOOTH_CONNECTION = "com.zebra.sdk.comm.MultichannelBluetoothConnection";

    /**
     * Whether to print progress information when
     * {@link #build(String)} is called.
     */
    private static boolean isConnBuilderVerbose = false;

    static {
        // This static block attempts to load all the implementing classes
        // dynamically.

        try {
            // Any loading failure is swallowed, so implementingClasses can stay null and build
            // will then throw.
            reflectivelyLoadImplementingClasses();
        } catch (Exception e) {
            // ignored
        }
    }

    /**
     * Adds the given {@link Connection} type to the Set of Connections to use.
     *
     * @param conn
     *            The Connection to add.
     */
    public static void addConnectionType(Class<? extends Connection> conn) {
        // Created on first add. LinkedHashSet ignores duplicate classes and keeps insertion order,
        // which is the order build tries candidates in.
        if (implementingClasses == null) {
            implementingClasses = new LinkedHashSet<Class<?>>();
        }
        implementingClasses.add(conn);
    }

    /**
     * Builds a {@link Connection} from the given String by determining which
     * underlying implementation the String best matches. Will perform
     * connectivity testing if the given String is not definitive.
     * <p>
     * Note that this will print verbose output based on the state of
     * {@link #isConnBuilderVerbose}. This field is set using
     * {@link #setConnBuilderVerbosity(boolean)}.
     *
     * @param input
     *            The value from which the connection is to be established.
     * @return The Connection object that was determined as valid for the input
     *         string.
     * @throws ConnectionException
     *             If a proper {@link Connection} cannot be determined.
     */
    public static Connection build(String input) throws ConnectionException {
        // Null means neither static loading nor addConnectionType has filled the set.
        if (implementingClasses == null) {
            throw new RuntimeException("Builder not correctly implemented");
        }

        // Verbosity is read once per call, so a later setConnBuilderVerbosity only affects later
        // builds.
        VerbosePrinter vp = new VerbosePrinter(isConnBuilderVerbose);
        vp.println("Building connection for the string \"" + input + "\"");
        ConnectionInfo connectionInfo = new ConnectionInfo(input);
        List<Connection> connections = new ArrayList<Connection>();

        // Every class gets the same ConnectionInfo. A constructor that throws rejects the string
        // and that class is skipped.
        for (Class<?> clz : implementingClasses) {
            try {
                // determine if this string is appropriate for this Connection.
                connections.add(reflectivelyInstatiateConnection(connectionInfo, clz));
            } catch (InvocationTargetException e) {
                // the constructor rejected the string; this type is skipped.
            } catch(NoSuchMethodException e){
                // A class without a ConnectionInfo constructor aborts the whole build rather than
                // being skipped.
                throw new ConnectionException(clz.getName()+" does not implement a constructor that takes a ConnectionInfo object");
            } catch (Exception e) {
                // any other failure is reported as a ConnectionException.
                throw new ConnectionException(e.getMessage());
            }
        }

        Connection validConnection = null;
        if (connections.isEmpty()) {
            vp.println("Could not determine connection type of the value \""
                    + input + "\"");
            throw new ConnectionException("Invalid connection type");

        } else if (connections.size() == 1) {
            vp.println("Determined connection string \"" + input + "\" is of type "
                    + connections.get(0).getClass().getSimpleName());
            // A single match is returned without being opened or tested.
            validConnection = connections.get(0);
        } else {
            // Several classes accepted the string, so the first one in set order that opens
            // successfully wins.
            validConnection = determineConnectionToTry(connections, vp);
            if (validConnection == null) {
                // then connectivity testing failed, we shall fail as well.
                throw new ConnectionException(
                        "Could not open connection string \"" + input + "\"");
            }
            vp.println("Success!" + System.getProperty("line.separator"));
        }

        return validConnection;
    }

    private static String createClassesToTestMessage(
            List<Connection> connections) {
        String verboseOut = "The following are possible connection types:";
        // The line separator is platform-dependent, so the message differs between systems.
        verboseOut += System.getProperty("line.separator");

        for (Connection conn : connections) {
            verboseOut += "   " + conn.getClass().getSimpleName() + System.getProperty("line.separator");
        }

        return verboseOut;
    }

    private static Connection determineConnectionToTry(
            List<Connection> connections, VerbosePrinter vp) {
        vp.println(createClassesToTestMessage(connections));
        for (Connection conn : connections) {
            try {
                vp.print("Trying " + conn.getClass().getSimpleName() + "... ");
                // The test connection is closed again, so the returned connection is closed and
                // the caller must open it.
                conn.open();
                conn.close();
                if(conn.getClass().getName().equals(MULTICHANNEL_BLUETOOTH_CONNECTION)){
                    // As the constant notes, this type needs a 1000 ms pause after a successful
                    // test. It is matched by fully qualified class name.
                    Sleeper.sleep(1000);
                }
                return conn;
            } catch (UsbNativeCodeConnectionException e) {
                vp.println("Failed (no USB driver adapter DLLs found)");
            } catch (ConnectionException e) {
                vp.println("Failed");
            }
        }
        // Reached only when every candidate failed to open; build turns this into a
        // ConnectionException.
        return null;
    }

    /**
     * @return {@link #isConnBuilderVerbose}
     */
    public static boolean isConnBuilderVerbose() {
        return isConnBuilderVerbose;
    }

    private static Connection reflectivelyInstatiateConnection(ConnectionInfo info, Class<?> connection)
            throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        // getDeclaredConstructor also finds non-public constructors, and setAccessible lets them
        // be called.
        Constructor<?> ctor = connection.getDeclaredConstructor(ConnectionInfo.class);
        ctor.setAccessible(true);
        return (Connection) ctor.newInstance(info);
    }

    /**
     * Invokes ConnectionBuilder.initializeClasses reflectively, if that class
     * is present.
     */
    private static void reflectivelyLoadImplementingClasses() {
        try {
            String initializeClasses = "initializeClasses";
            // Looked up by name. If the class or method is absent, the exception is swallowed and
            // the set stays as it was.
            Class<?> builder = Class.forName("com.zebra.sdk.comm.ConnectionBuilder");
            Method init = builder.getDeclaredMethod(initializeClasses);
            init.setAccessible(true);
            // A null target works because initializeClasses is invoked as a static method.
            init.invoke(null);
        } catch (Exception e) {
            // ConnectionBuilder is not available; ignored.
        }
    }

    /**
     * Removes the given {@link Connection} type from the Set of Connections to
     * choose from.
     *
     * @param conn
     *            The Connection to remove.
     */
    public static void removeConnectionType(Class<? extends Connection> conn) {
        // Requires the set to exist. It is created by the static load or by addConnectionType,
        // otherwise this throws NullPointerException.
        implementingClasses.remove(conn);
    }

    /**
     * Sets the verbosity state of the build process.
     *
     * @param isVerbose
     *            The new state.
     */
    public static void setConnBuilderVerbosity(boolean isVerbose) {
        isConnBuilderVerbose = isVerbose;
    }
}
