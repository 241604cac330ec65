/*
 * Carries a boxed Boolean, so getChecked may return null as well as true or false.
 */
package com.velronix.events;

public class CheckKeyboardContactNamesSwitchEvent {

    private Boolean isChecked;

    public CheckKeyboardContactNamesSwitchEvent(Boolean isChecked) {
        this.isChecked = isChecked;
    }

    public Boolean getChecked() {
        return isChecked;
    }

}
