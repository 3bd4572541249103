/*
 * Collects telephony identifiers for up to two SIM slots by reflecting over the TelephonyManager
 * implementation. The constructor lists the public methods and picks those whose names contain a
 * known getter name. It calls each one through invokeTelephonyGetter: once with no argument, or
 * twice with slot values 0 and 1. Every field starts as an empty string and any failure leaves it
 * that way, so callers get a non-null value for each field and the constructor does not throw from
 * reflection.
 */
package adplay.ir.api;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public final class  DeviceInfo {

    /**
     * Each pair holds one reading per slot. The 0 field comes from a no-argument getter or an
     * argument of 0. The 1 field is filled only by a getter that takes an int or long argument,
     * called with 1.
     */
    public String device_id0;
    public String device_id1;

    public String subscriber_id0;
    public String subscriber_id1;

    public String s_number0;
    public String s_number1;

    public String sim_operator_name0;
    public String sim_operator_name1;

    public String sim_state0;
    public String sim_state1;

    public DeviceInfo(final Context context) {

        // Defaults are set before any lookup, so every field is non-null even when the service or
        // reflection fails.
        device_id0 = "";
        device_id1 = "";
        subscriber_id0 = "";
        subscriber_id1 = "";
        s_number0 = "";
        s_number1 = "";
        sim_operator_name0 = "";
        sim_operator_name1 = "";
        sim_state0 = "";
        sim_state1 = "";


        final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        try {
            // Looking up the runtime class of the manager, not TelephonyManager itself, means
            // getMethods also lists public methods that a device-specific subclass adds.
            final Class<?> telephonyClass = Class.forName(telephonyManager.getClass().getName());
            final Method[] methods = telephonyClass.getMethods();
            final List<String> methodsName = new ArrayList<String>();
            for (int idx = 0; idx < methods.length; idx++) {
                try {
                    // Example: the method string "public java.lang.String
                    // android.telephony.TelephonyManager.getDeviceId(int)" loses its ")" and
                    // splits at "(" into the declaration part and "int". For "getDeviceId()", the
                    // trailing empty piece is dropped, so the array has length 1.
                    final String[] result = (methods[idx] + "").replace(")", "").split("[\\(\\)]");
                    // Element 0 is replaced by the bare method name, so the contains checks below
                    // match on the name and not on modifiers or the return type.
                    result[0] = methods[idx].getName();
                    // More than one element means the method has parameters, and result[1] is its
                    // type list, passed on as the type name for slots "0" and "1".
                    if (result.length > 1) {
                        // Matching uses contains, so each method whose name includes the text,
                        // such as an overload, overwrites the same fields, and the last match in
                        // getMethods order wins.
                        if (result[0].contains("getSubscriberId")) {
                            subscriber_id0 = invokeTelephonyGetter(context, result[0], result[1], "0");
                            subscriber_id1 = invokeTelephonyGetter(context, result[0], result[1], "1");
                        } else if (result[0].contains("getDeviceId")) {
                            device_id0 = invokeTelephonyGetter(context, result[0], result[1], "0");
                            device_id1 = invokeTelephonyGetter(context, result[0], result[1], "1");
                        } else if (result[0].contains("getSimOperatorName")) {
                            sim_operator_name0 = invokeTelephonyGetter(context, result[0], result[1], "0");
                            sim_operator_name1 = invokeTelephonyGetter(context, result[0], result[1], "1");
                        } else if (result[0].contains("getSimSerialNumber")) {
                            s_number0 = invokeTelephonyGetter(context, result[0], result[1], "0");
                            s_number1 = invokeTelephonyGetter(context, result[0], result[1], "1");
                        } else if (result[0].contains("SimState")) {
                            sim_state0 = invokeTelephonyGetter(context, result[0], result[1], "0");
                            sim_state1 = invokeTelephonyGetter(context, result[0], result[1], "1");
                        }
                    } else {
                        // A parameterless getter can only supply the slot 0 field; the 1 fields
                        // keep their previous value.
                        if (result[0].contains("getSubscriberId")) {
                            subscriber_id0 = invokeTelephonyGetter(context, result[0]);
                        } else if (result[0].contains("getDeviceId")) {
                            device_id0 = invokeTelephonyGetter(context, result[0]);
                        } else if (result[0].contains("getSimOperatorName")) {
                            sim_operator_name0 = invokeTelephonyGetter(context, result[0]);
                        } else if (result[0].contains("getSimSerialNumber")) {
                            s_number0 = invokeTelephonyGetter(context, result[0]);
                        } else if (result[0].contains("SimState")) {
                            sim_state0 = invokeTelephonyGetter(context, result[0]);
                        }
                    }

                } catch (final Exception ignored) {
                }
            }
        } catch (final Exception ignored) {
        }


    }


    /**
     * Calls the named TelephonyManager method by reflection and returns its result as text,
     * fetching the service again from the context.
     */
    private String invokeTelephonyGetter(final Context context, final String methodName, final String... stringArg) {
        String result = "";
        final TelephonyManager telephonyManager =
                (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            final Class<?> telephonyClass = Class.forName(telephonyManager.getClass().getName());
            Class<?> parameter = null;
            Method method;
            Object object = null;
            Object[] parameters = new Object[1];

            // stringArg[0] is the parameter type name and stringArg[1] the slot text. Only "int"
            // and "long" set a parameter class; for any other type, the parameter class stays
            // null, getMethod finds no match, and the catch returns "". Example: ("getDeviceId",
            // "int", "1") calls getDeviceId(1).
            if (stringArg.length > 0) {
                parameter = null;
                if (stringArg[0].equals("int")) {
                    parameter = Integer.TYPE;
                    parameters[0] = Integer.parseInt(stringArg[1]);
                } else if (stringArg[0].equals("long")) {
                    parameter = Long.TYPE;
                    parameters[0] = Long.parseLong(stringArg[1]);
                }

                final Class[] parametersClass = {parameter};
                method = telephonyClass.getMethod(methodName, parametersClass);
            } else {
                method = telephonyClass.getMethod(methodName);
            }


            if (stringArg.length > 0) {
                object = method.invoke(telephonyManager, parameters);
            } else {
                object = method.invoke(telephonyManager);
            }


            // A null return and any exception both leave the empty string, so callers cannot tell
            // them apart.
            if (object != null) {
                result = object.toString();
            }
        } catch (final Exception ignored) {
        }

        return result;
    }


}
