#!/usr/bin/env python3
"""Stand-in for the three servers the app calls, which can't be had here: the sales server, the
login server and the election server. One process answers them all on 127.0.0.1, by the last
part of the path, and prints each request it receives and what it answered.

Start: python3 stubs/gescom_stub.py PORT
Then point the app's settings at it: URL_SYNC http://127.0.0.1:PORT/ws/gescom/,
URL_LOGIN http://127.0.0.1:PORT/ws/common/, URL_ELECTION http://127.0.0.1:PORT/ElectionRest/ElectionApplication/.

Users and their vouchers come from users.json, agencies from agences.json, both beside this file.
What the app sends is kept in memory for as long as the process runs.
"""
import json
import os
import sys
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

HERE = os.path.dirname(os.path.abspath(__file__))
with open(os.path.join(HERE, "users.json"), encoding="utf-8") as f:
    USERS = json.load(f)
with open(os.path.join(HERE, "agences.json"), encoding="utf-8") as f:
    AGENCES = json.load(f)
RECORDS = {}
LOCK = threading.Lock()

# the agency fields a search criterion is compared with
CRITERIA = {"nomPdv": "nomPdv", "nomAdherant": "nomAdherant", "prenomAdherant": "prenomAdherant",
            "numTelAdherant": "telAdherant", "ville": "localite"}


def keep(kind, record):
    with LOCK:
        RECORDS.setdefault(kind, []).append(record)


def connection(form):
    user = USERS.get(form.get("email", ""))
    if user is None or user["password"] != form.get("password"):
        return {"code": "1", "message": "Login ou mot de passe incorrect."}
    return {"code": "0", "message": "OK", "nom": user["nom"], "prenom": user["prenom"],
            "lVoucherPos": user["vouchers"]}


def changepassword(form):
    with LOCK:
        user = USERS.get(form.get("email", ""))
        if user is None or user["password"] != form.get("oldmdp"):
            return {"code": "1", "message": "Mail ou ancien mot de passe incorrect."}
        if not form.get("newmdp"):
            return {"code": "2", "message": "Le nouveau mot de passe est vide."}
        user["password"] = form["newmdp"]
    return {"code": "0", "message": "Mot de passe changé"}


def synchro(body):
    ids = {"idsSamples": "", "idsProduits": "", "idsCalinex": ""}
    for row in body.get("sample", []):
        keep("sample", row)
        ids["idsSamples"] += row["cleSample"] + ";"
    for row in body.get("produit", []):
        # produit and calinex rows come in the same array, told apart by their key
        if "cleCalinex" in row:
            keep("ventecouche", row)
            ids["idsCalinex"] += row["cleCalinex"] + ";"
        else:
            keep("venteproduit", row)
            ids["idsProduits"] += row["cleProduit"] + ";"
    return dict(status="OK", message="Synchronisation faite", **ids)


def search_agence(body):
    asked = {field: (body.get(criterion) or "").strip().lower() for criterion, field in CRITERIA.items()}
    found = [a for a in AGENCES if all(v in a.get(f, "").lower() for f, v in asked.items() if v)]
    if not found:
        return {"status": "KO", "message": "Aucune agence ne correspond à ces critères."}
    return {"status": "OK", "message": "%d agence(s) trouvée(s)" % len(found),
            "results": json.dumps({"result": found}, ensure_ascii=False)}


def find_agence(body):
    for agence in AGENCES:
        if agence["refAgence"] == body.get("refAgence"):
            return dict(status="OK", message="OK", **agence)
    return {"status": "KO", "message": "Agence inconnue."}


SAVED = {"client": "Visite enregistrée", "sample": "Sample enregistré", "venteproduit": "Vente enregistrée",
         "ventecouche": "Vente enregistrée", "vente": "Carte enregistrée", "prospect": "Prospect enregistré",
         "livraisonCarte": "Livraison enregistrée"}


def answer(path, form, query, body):
    name = path.rstrip("/").rsplit("/", 1)[-1]
    if name == "connection":
        return connection(form)
    if name == "changepassword":
        return changepassword(form)
    if name == "synchro":
        return synchro(body)
    if name == "searchAgence":
        return search_agence(body)
    if name == "findAgence":
        return find_agence(body)
    if name in SAVED:
        keep(name, body)
        return {"status": "OK", "message": SAVED[name]}
    if name == "vote" and not query.get("point", "").isdigit():
        return {"code": "1", "message": "Score invalide."}
    if name in ("vote", "info"):
        keep(name, query)
        return {"code": "0", "message": "Vote enregistré" if name == "vote" else "Information enregistrée"}
    return None


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        url = urlparse(self.path)
        raw = self.rfile.read(int(self.headers.get("Content-Length") or 0)).decode("utf-8")
        form, body = {}, {}
        if "json" in (self.headers.get("Content-Type") or ""):
            body = json.loads(raw or "{}")
        else:
            form = {k: v[0] for k, v in parse_qs(raw).items()}
        query = {k: v[0] for k, v in parse_qs(url.query).items()}
        result = answer(url.path, form, query, body)
        status = 200 if result is not None else 404
        text = json.dumps(result if result is not None else {"status": "KO", "message": "Inconnu"}, ensure_ascii=False)
        print("%s %s %s -> %d %s" % (self.command, self.path, raw, status, text), flush=True)
        data = text.encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", "application/json;charset=utf-8")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def log_message(self, *args):
        pass


if __name__ == "__main__":
    server = ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1])), Handler)
    print("gescom stub listening on 127.0.0.1:%d" % server.server_address[1], flush=True)
    server.serve_forever()
