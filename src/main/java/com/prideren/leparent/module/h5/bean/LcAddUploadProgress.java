/*
 * Progress report for one upload task: its taskId plus a Progress holding the percentage text, the
 * fraction and a total, all as strings.
 */
package com.prideren.leparent.module.h5.bean;

public class LcAddUploadProgress {

    /**
     * taskId : string
     * data : {"numberProcess":0.6,"progress":"60%"}
     */

    public String taskId;
    public Progress data;

    public static class Progress {
        /**
         * numberProcess : 0.6
         * progress : 60%
         */

        public String numberProcess;
        public String progress;
        public String total;

        /**
         * Takes progress first and numberProcess second, the reverse of the field order.
         */
        public Progress(String progress, String numberProcess, String total) {
            this.numberProcess = numberProcess;
            this.progress = progress;
            this.total = total;
        }
    }
}
