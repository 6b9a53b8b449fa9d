/*
 * Empty base class that the family and guardian contract classes extend.
 */
package blocker.ks.cm.antivirus.provider;

public class BindingBase {
}
