/*
 * Binds each Room version step, from 1→2 through 5→6, to the AppMigration id whose SQL it runs;
 * the ids rise 0 to 4 with the versions.
 */
package com.dorvivio.apptv.di;

public abstract class AppModule {
    public static final AppMigration MIGRATION_1_2 = new AppMigration(1, 2, (byte) 0);
    public static final AppMigration MIGRATION_2_3 = new AppMigration(2, 3, (byte) 1);
    public static final AppMigration MIGRATION_3_4 = new AppMigration(3, 4, (byte) 2);
    public static final AppMigration MIGRATION_4_5 = new AppMigration(4, 5, (byte) 3);
    public static final AppMigration MIGRATION_5_6 = new AppMigration(5, 6, (byte) 4);
}
