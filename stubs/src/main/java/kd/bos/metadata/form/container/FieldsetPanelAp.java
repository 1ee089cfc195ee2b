// Stand-in for the host platform: metadata of a fieldset panel whose items are fields; its runtime control is a container with an edit control per field.
package kd.bos.metadata.form.container;

public class FieldsetPanelAp extends ContainerAp {
}
