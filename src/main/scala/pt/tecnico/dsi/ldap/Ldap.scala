/*
 * Runs LDAP add, search and delete requests through a connection pool, appending the configured
 * base DN to each given DN, and returns every result as a Future. The pool is sized and
 * initialized at construction, before any operation borrows from it.
 */
package pt.tecnico.dsi.ldap

import org.ldaptive._

import scala.concurrent.Future
import scala.concurrent.ExecutionContext.Implicits.global

class Ldap(settings: Settings) {
  private val pool = new PooledConnectionFactory(settings.connectionConfig)
  pool.setMinPoolSize(settings.minPoolSize)
  pool.setMaxPoolSize(settings.maxPoolSize)
  pool.initialize()

  /**
   * An unsuccessful result fails the Future with LdapException rather than completing it.
   */
  private def execute[R <: Result](operation: => R) = Future {
    val result = operation
    if (!result.isSuccess) throw new LdapException(result)
    result
  }

  def addEntry(dn: String, attributes: Map[String, List[String]]) = execute {
    new AddOperation(pool).execute(new AddRequest(s"$dn,${settings.baseDn}",
      attributes.map { case (name, values) => new LdapAttribute(name, values: _*) }.toSeq: _*))
  }

  def search(dn: String, filter: String, size: Int) = execute {
    new SearchOperation(pool).execute(
      SearchRequest.builder().dn(s"$dn,${settings.baseDn}").filter(filter).sizeLimit(size).build())
  }

  def deleteEntry(dn: String) = execute {
    new DeleteOperation(pool).execute(new DeleteRequest(s"$dn,${settings.baseDn}"))
  }
}
