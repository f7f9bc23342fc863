/*
 * Reads the ldap section of a Typesafe Config into the base DN, pool size bounds and a connection
 * config whose initializer binds with the configured DN and password; any missing key throws at
 * construction.
 */
package pt.tecnico.dsi.ldap

import com.typesafe.config.Config
import org.ldaptive.{BindConnectionInitializer, ConnectionConfig}

class Settings(config: Config) {
  private val ldap = config.getConfig("ldap")
  val baseDn = ldap.getString("base-dn")
  val minPoolSize = ldap.getInt("pool.min-pool-size")
  val maxPoolSize = ldap.getInt("pool.max-pool-size")
  val connectionConfig = ConnectionConfig.builder()
    .url(ldap.getString("host"))
    .connectTimeout(ldap.getDuration("connection-timeout"))
    .responseTimeout(ldap.getDuration("response-timeout"))
    .connectionInitializers(new BindConnectionInitializer(ldap.getString("bind-dn"), ldap.getString("bind-password")))
    .build()
}
