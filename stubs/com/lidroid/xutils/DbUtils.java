// Stand-in for xUtils 2 (com.lidroid.xutils) DbUtils: only its DaoConfig (database folder, name and
// version) is used by the app, which keeps its own SQLite helpers.
package com.lidroid.xutils;

import android.content.Context;

public class DbUtils {

	public static class DaoConfig {
		private String dbDir;
		private String dbName = "xUtils.db";
		private int dbVersion = 1;

		public DaoConfig(Context context) {
		}

		public void setDbDir(String dbDir) {
			this.dbDir = dbDir;
		}

		public void setDbName(String dbName) {
			this.dbName = dbName;
		}

		public void setDbVersion(int dbVersion) {
			this.dbVersion = dbVersion;
		}
	}
}
