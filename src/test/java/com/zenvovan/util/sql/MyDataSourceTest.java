/*
 * Runs one query through the pooled DataSource from MyDataSource against a live MariaDB. It then
 * checks that a second request for the same URL returns the same pool.
 */
package com.zenvovan.util.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.sql.Connection;
import java.sql.ResultSet;

import javax.sql.DataSource;

import org.junit.Test;

/** Needs the local MariaDB of README's setup (wzg.db.url, wzg.db.user, wzg.db.password). */
public class MyDataSourceTest {
	@Test
	public void pooledDataSourceRunsAQueryAndIsKeptPerUrl() throws Exception {
		// System properties override the local defaults.
		String url = System.getProperty("wzg.db.url", "jdbc:mysql://localhost:3306/wzg");
		String user = System.getProperty("wzg.db.user", "wzg");
		String pw = System.getProperty("wzg.db.password", "wzg");
		DataSource ds = MyDataSource.getDataSource(url, user, pw);
		try (Connection c = ds.getConnection(); ResultSet rs = c.createStatement().executeQuery("SELECT 6*7")) {
			rs.next();
			assertEquals(42, rs.getInt(1));
		}
		// Different credentials for the same URL still return the first pool, so pools are keyed
		// by URL only.
		assertSame(ds, MyDataSource.getDataSource(url, "other", "other"));
	}
}
