/*
 * Two sexes, each holding its Chinese label, which getSex returns.
 */
package dcz.wyyx.com.room.constant;

public enum SexConstant {
    MALE("男"), FEMALE("女");

    private final String sex;

    SexConstant(String sex) {
        this.sex = sex;
    }

    public String getSex() {
        return sex;
    }
}
