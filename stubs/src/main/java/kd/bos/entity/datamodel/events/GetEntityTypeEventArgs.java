// Stand-in for the host platform: what getEntityType gets: the form's entity type; a plugin may put another in its place.
package kd.bos.entity.datamodel.events;

import kd.bos.entity.MainEntityType;

public class GetEntityTypeEventArgs {
    private final MainEntityType originalEntityType;
    private MainEntityType newEntityType;

    public GetEntityTypeEventArgs(MainEntityType originalEntityType) {
        this.originalEntityType = originalEntityType;
    }

    public MainEntityType getOriginalEntityType() {
        return originalEntityType;
    }

    public MainEntityType getNewEntityType() {
        return newEntityType;
    }

    public void setNewEntityType(MainEntityType newEntityType) {
        this.newEntityType = newEntityType;
    }
}
