/*
 * Gson model holding a single MINIAPP_CONTROLLER entry; the @Expose and @SerializedName pair maps
 * that JSON key to the field, and the accessor pair reads or replaces it.
 */
package com.galratra.android.models.journey.controls;

import com.galratra.android.models.journey.MINIAPPCONTROLLER;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Definitions {

    @Expose
    @SerializedName("MINIAPP_CONTROLLER")
    private MINIAPPCONTROLLER MINIAPPCONTROLLER;

    public MINIAPPCONTROLLER getMINIAPPCONTROLLER() {
        return MINIAPPCONTROLLER;
    }

    public void setMINIAPPCONTROLLER(MINIAPPCONTROLLER MINIAPPCONTROLLER) {
        this.MINIAPPCONTROLLER = MINIAPPCONTROLLER;
    }

}
