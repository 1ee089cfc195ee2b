// Stand-in for the host platform: base of mobile bill form plugins.
package kd.bos.bill;

public abstract class AbstractMobBillPlugIn extends AbstractBillPlugIn {
}
