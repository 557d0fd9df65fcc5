package com.wellelin.seakit.util.mailsender

import java.io.File

/**
 * One mail to send over SMTP. The diagnosis screen fills it under the MailServiceBean names
 * (mailServerHost, fromAddress, toAddress, content...), MimeMessageBuilder reads it under the
 * SMTP names (host, username, to, body...): both name the same fields.
 */
class MailMessage {
    var host: String = ""
    var port: String = ""
    var username: String = ""
    var password: String = ""
    var to: List<String> = ArrayList()
    var cc: List<String> = ArrayList()
    var bcc: List<String> = ArrayList()
    var subject: String = ""
    var body: CharSequence = ""
    var attachments: List<File> = ArrayList()
        private set

    var mailServerHost by ::host
    var mailServerPort by ::port
    var fromAddress by ::username
    var toAddress by ::to
    var ccAddress by ::cc
    var bccAddress by ::bcc
    var content by ::body

    fun setAttachments(files: List<File>) {
        attachments = files
    }
}
