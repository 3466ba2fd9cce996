// Quotes of a lead on the replacement backend (`/quotes`, QuoteService). The PDF arrives as Base64
// and is kept with the quote; with a client e-mail the quote is "mailed" (printed on this console).
// Accepting a quote with winLead moves its lead to the team's won column.
package com.evradex.wc.stub

import com.evradex.wc.shared.model.Quote
import com.evradex.wc.shared.model.QuoteStatus
import com.evradex.wc.shared.model.SendQuoteRequest
import com.evradex.wc.shared.model.UpdateQuoteStatusRequest
import com.evradex.wc.shared.util.LeadValidation
import io.ktor.http.HttpStatusCode
import io.ktor.server.response.respond
import io.ktor.server.routing.Route
import io.ktor.server.routing.get
import io.ktor.server.routing.post
import io.ktor.server.routing.put
import io.ktor.server.routing.route
import java.time.Instant
import java.util.Base64

/** A quote of [teamId] with its PDF as sent ([pdfBase64]). */
data class StoredQuote(val teamId: String, val quote: Quote, val pdfBase64: String, val sentBy: String)

fun Route.quoteRoutes(store: Store) {
    route("/quotes") {
        get("/lead/{leadId}") {
            val me = call.caller(store) ?: return@get
            val leadId = call.parameters["leadId"]!!
            if (store.leadOf(me.team.id, leadId) == null) return@get call.respondMessage(HttpStatusCode.NotFound, "Lead not found")
            call.respond(store.quotes.values.filter { it.teamId == me.team.id && it.quote.leadId == leadId }
                .map { it.quote }.sortedByDescending { it.createdAt })
        }

        post("/send") {
            val me = call.caller(store) ?: return@post
            val req = call.receiveBody<SendQuoteRequest>() ?: return@post
            val lead = store.leadOf(me.team.id, req.leadId)
                ?: return@post call.respondMessage(HttpStatusCode.NotFound, "Lead not found")
            val pdf = runCatching { Base64.getDecoder().decode(req.pdfBase64.trim()) }.getOrNull()
            val problem = when {
                pdf == null || pdf.isEmpty() -> "Attach the quote's PDF"
                req.fileName.isBlank() -> "File name is required"
                req.amount < 0 -> "Amount cannot be negative"
                else -> LeadValidation.emailError(req.clientEmail)
            }
            problem?.let { return@post call.respondMessage(HttpStatusCode.BadRequest, it) }
            val quote = Quote(newId(), req.leadId, req.clientEmail.trim(), req.fileName.trim(), req.amount,
                req.notes?.trim()?.takeIf { it.isNotEmpty() }, QuoteStatus.SENT, Instant.now().toString())
            store.quotes[quote.id] = StoredQuote(me.team.id, quote, req.pdfBase64.trim(), me.user.id)
            if (quote.clientEmail.isNotEmpty())
                println("[mail to ${quote.clientEmail}] quote for ${lead.lead.fullName} from ${me.team.name}: " +
                    "${quote.fileName} (${pdf!!.size} bytes attached)" + (quote.notes?.let { " — $it" } ?: ""))
            call.respond(HttpStatusCode.Created, quote)
        }

        put("/{id}/status") {
            val me = call.caller(store) ?: return@put
            val stored = store.quotes[call.parameters["id"]!!]?.takeIf { it.teamId == me.team.id }
                ?: return@put call.respondMessage(HttpStatusCode.NotFound, "Quote not found")
            val req = call.receiveBody<UpdateQuoteStatusRequest>() ?: return@put
            val quote = stored.quote.copy(status = req.status)
            store.quotes[quote.id] = stored.copy(quote = quote)
            if (req.status == QuoteStatus.ACCEPTED && req.winLead) store.winLead(me.team.id, quote.leadId)
            call.respond(quote)
        }
    }
}
