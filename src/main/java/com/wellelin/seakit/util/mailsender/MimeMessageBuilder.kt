/*
 * Builds a ready-to-send MIME message from a MailMessage. buildMessage creates a new authenticated
 * SMTP session over SSL and fills the sender, recipient and subject headers. It then assembles a
 * mixed multipart: one HTML text part followed by one part per attachment.
 */
package com.wellelin.seakit.util.mailsender

import android.text.Html
import android.text.Spanned
import java.io.UnsupportedEncodingException
import java.util.Properties
import javax.activation.DataHandler
import javax.activation.FileDataSource
import javax.mail.Authenticator
import javax.mail.Message
import javax.mail.MessagingException
import javax.mail.PasswordAuthentication
import javax.mail.Session
import javax.mail.internet.InternetAddress
import javax.mail.internet.MimeBodyPart
import javax.mail.internet.MimeMessage
import javax.mail.internet.MimeMultipart
import javax.mail.internet.MimeUtility

object MimeMessageBuilder {

    @Throws(UnsupportedEncodingException::class, MessagingException::class)
    fun buildMessage(mail: MailMessage): MimeMessage {
        val props = Properties().apply {
            put("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
            put("mail.smtp.host", mail.host);
            put("mail.smtp.port", mail.port);
            put("mail.smtp.auth", "true");
        }
        // Each call gets its own Session, and the authenticator returns the stored credentials
        // whenever the server asks for a login.
        val authenticator = SmtpAuthenticator(mail.username, mail.password)
        val session = Session.getInstance(props,authenticator)
        val message = MimeMessage(session).apply {
            // The login username is also used as the sender address.
            setFrom(InternetAddress(mail.username))

            // InternetAddress parses each address string and throws an AddressException, a
            // MessagingException, on malformed input, which stops the build.
            setRecipients(
                Message.RecipientType.TO,
                mail.to.map { InternetAddress(it) }.toTypedArray()
            )

            setRecipients(
                Message.RecipientType.CC,
                mail.cc.map { InternetAddress(it) }.toTypedArray()
            )

            setRecipients(
                Message.RecipientType.BCC,
                mail.bcc.map { InternetAddress(it) }.toTypedArray()
            )

            setSubject(mail.subject)
        }
        val multipart = MimeMultipart().apply {
            val textPart = MimeBodyPart()
            // Spanned text is converted to HTML markup; any other body is sent unchanged but still
            // labelled as HTML.
            if (mail.body is Spanned) {
                textPart.setContent(Html.toHtml(mail.body as Spanned), "text/html;charset=UTF-8")
            } else {
                textPart.setContent(mail.body, "text/html;charset=UTF-8")
            }
            addBodyPart(textPart)
            mail.attachments.forEach { file ->
                val filePart = MimeBodyPart()
                // Inside this apply, addBodyPart still resolves to the enclosing multipart, so
                // file parts follow the text part in list order.
                FileDataSource(file).apply {
                    val dataHandler = DataHandler(this)
                    filePart.dataHandler = dataHandler
                    // The handler name comes from the file name; encodeText makes non-ASCII names
                    // safe to use in headers.
                    filePart.fileName = MimeUtility.encodeText(dataHandler.name)
                    addBodyPart(filePart)
                }
            }
            setSubType("mixed")
        }

        message.setContent(multipart)
        // Updates the message headers to match the multipart content before Transport receives it.
        message.saveChanges()

        return message
    }

    class SmtpAuthenticator(private val username: String?,private val password: String?) : Authenticator() {

        override fun getPasswordAuthentication(): PasswordAuthentication {
            return PasswordAuthentication(username, password)
        }
    }
}
