/*
 * Adds one person entry to an LDAP directory, then starts 200 concurrent searches for it through a
 * client whose pool holds a single connection. Once the searches end, whether they succeed or
 * fail, the entry is deleted. `main` blocks until that delete finishes, then rethrows any failure
 * from the add or the searches.
 */
import com.typesafe.config.ConfigFactory
import com.typesafe.scalalogging.LazyLogging
import pt.tecnico.dsi.ldap.{Ldap, Settings}

import scala.concurrent.{Await, Future}
import scala.concurrent.duration.Duration
import scala.concurrent.ExecutionContext.Implicits.global

object App extends LazyLogging {
  val ou = "ou=People"
  val cn = "cn"
  val sn = "sn"
  val objectClass = "objectclass"
  val telephoneNumber = "telephoneNumber"
  val person = "person"

  /**
   * With both pool sizes set to 1, all 200 searches share one connection.
   */
  val ldapWithBlockingPool = new Ldap(new Settings(ConfigFactory.parseString(
    s"""
  ldap {
    host = "ldap://localhost:8389"
    base-dn = "dc=example,dc=org"
    bind-dn = "cn=admin,dc=example,dc=org"
    bind-password = "<bind-password>"

    connection-timeout = 10 seconds
    response-timeout = 10 seconds

    pool {
      enable-pool = true
      min-pool-size = 1
      max-pool-size = 1
    }
  }
  """
  )))

  def main(args: Array[String]): Unit = {
    val homerDoe = "Homerad Doe"
    val number = "960000000"

    val repetitions = 200

    // The searches start only after the add succeeds, so a failed add runs no searches.
    val future = ldapWithBlockingPool.addEntry(s"$cn=$homerDoe", Map(
      cn -> List(homerDoe),
      sn -> List("Doe"),
      telephoneNumber -> List(number),
      objectClass -> List(person)
    )).flatMap(_ => Future.traverse(1 to repetitions) { i =>
      val search = ldapWithBlockingPool.search(s"$cn=$homerDoe", s"$cn=$homerDoe", size = 1)
      search.onComplete(_ => logger.info(s"Search $i done"))
      search
    })

    // `transformWith` runs the delete whatever the outcome, and `Await.ready` waits for it without
    // throwing.
    Await.ready(future.transformWith { _ =>
      ldapWithBlockingPool.deleteEntry(s"$cn=$homerDoe")
    }, Duration.Inf)
    // This rethrows only a failure from the add or the searches, since the delete's result is
    // never awaited here.
    Await.result(future, Duration.Inf)
  }
}
