/*
 * Stand-in for the host platform: calls a service of another application. The services deployed
 * with this stand-in are static methods of the classes registered below, found by method name.
 */
package kd.bos.servicehelper;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Map;

import kd.bos.exception.KDBizException;

public class DispatchServiceHelper {

    private static final Map<String, String> SERVICES =
            Collections.singletonMap("tmc.fbd.suretyService", "kd.tmc.fbp.common.helper.SuretyHelper");

    public static Object invokeBizService(String cloud, String app, String service, String method, Object... args) {
        String className = SERVICES.get(cloud + "." + app + "." + service);
        try {
            for (Method candidate : Class.forName(String.valueOf(className)).getMethods()) {
                if (candidate.getName().equals(method) && candidate.getParameterCount() == args.length) {
                    return candidate.invoke(null, args);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new KDBizException(service + "." + method + ": " + e);
        }
        throw new KDBizException("No service " + service + "." + method);
    }
}
