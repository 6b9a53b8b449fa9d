/*
 * Empty type that the call blocker accepts through setColorUtils.
 */
package blocker.com.alterel.security.callblock.interfaces;

public interface IColorUtils {
}
