// Stand-in for the host platform: metadata of a flex panel.
package kd.bos.metadata.form.container;

public class FlexPanelAp extends ContainerAp {
}
