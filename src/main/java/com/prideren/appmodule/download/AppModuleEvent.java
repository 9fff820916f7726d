package com.prideren.appmodule.download;

import com.prideren.appmodule.module.AppModule;

/**
 * EventBus events of the module catalogue and of module downloads.
 */
public class AppModuleEvent {

    /** The catalogue was saved (1) or could not be fetched (0). */
    public static class SaveAppModulesFinnishEvent {
        public final int status;

        public SaveAppModulesFinnishEvent(int status) {
            this.status = status;
        }
    }

    /** A module was downloaded and installed. */
    public static class RefreshModuleChangeEvent {
        private final AppModule module;

        public RefreshModuleChangeEvent(AppModule module) {
            this.module = module;
        }

        public AppModule getModule() {
            return module;
        }
    }

    /** Download progress of a module, 0 to 100. */
    public static class RefreshModuleProgressEvent {
        private final AppModule module;
        private final int progress;

        public RefreshModuleProgressEvent(AppModule module, int progress) {
            this.module = module;
            this.progress = progress;
        }

        public int getProgress() {
            return progress;
        }
    }

    /** A module could not be downloaded or installed. */
    public static class RefreshModuleFailEvent {
        private final AppModule module;

        public RefreshModuleFailEvent(AppModule module) {
            this.module = module;
        }

        public AppModule getModule() {
            return module;
        }
    }
}
