/*
 * Immutable holder for one activity shown on the activity panel.
 */
package kd.hr.htm.common.bean.dto;

/**
 * 活动面板展示的一个活动：活动实例、活动编码、名称、状态
 */
public class ActivityBean {
    private final long id;
    private final String number;
    private final String name;
    private final String status;

    public ActivityBean(long id, String number, String name, String status) {
        this.id = id;
        this.number = number;
        this.name = name;
        this.status = status;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        // number and status have no getters, so this text is where they show up, e.g. {id=5,
        // number=A1, name=Exit, status=0}.
        return "{id=" + id + ", number=" + number + ", name=" + name + ", status=" + status + "}";
    }
}
